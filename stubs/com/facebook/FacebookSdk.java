// Stand-in for Facebook's com.facebook.FacebookSdk: holds the app id and the application context.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

	private static volatile String applicationId;
	private static volatile Context applicationContext;
	private static volatile boolean initialized;

	public static void setApplicationId(String id) {
		applicationId = id;
	}

	public static synchronized void sdkInitialize(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context must not be null");
		}
		applicationContext = context.getApplicationContext();
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static String getApplicationId() {
		return applicationId;
	}

	/**
	 * This stub returns a fixed string; the real SDK lets setGraphApiVersion change it.
	 */
	public static String getGraphApiVersion() {
		return "v16.0";
	}
}
