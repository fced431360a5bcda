// Stand-in for the support-desk SDK's lib.support.SupportLauncher: no support service is reachable, so a conversation request is only logged.
package lib.support;

import android.app.Activity;
import android.util.Log;

import helpdesk.sdk.HelpDesk;

import java.util.Map;

public class SupportLauncher {

	public static void show(Activity activity, Map<String, Object> config) {
		if (activity == null) {
			throw new IllegalArgumentException("activity must not be null");
		}
		if (!HelpDesk.isInstalled()) {
			Log.w("SupportLauncher", "support desk is not installed");
			return;
		}
		Log.i("SupportLauncher", "conversation requested from " + activity.getLocalClassName() + " with " + config);
	}
}
