// Stand-in for Facebook's com.facebook.appevents.AppEventsLogger: notes app activation on the device.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import com.facebook.FacebookSdk;

public class AppEventsLogger {

	public static void activateApp(Context context) {
		if (!FacebookSdk.isInitialized()) {
			throw new IllegalStateException("The SDK has not been initialized");
		}
		Log.d("AppEventsLogger", "activateApp " + FacebookSdk.getApplicationId());
	}
}
