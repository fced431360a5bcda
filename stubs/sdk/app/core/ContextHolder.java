// Stand-in for the SDK's context holder (sdk.app.core.ContextHolder): the context the SDK was set up with.
package sdk.app.core;

import android.content.Context;

public class ContextHolder {

	public static Context context;
}
