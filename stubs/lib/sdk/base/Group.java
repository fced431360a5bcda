// Stand-in for the SDK initialiser lib.sdk.base.Group: keeps the context the SDK is set up with.
package lib.sdk.base;

import android.content.Context;

import sdk.app.core.ContextHolder;

public class Group {

	public static void setup(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context must not be null");
		}
		ContextHolder.context = context;
	}
}
