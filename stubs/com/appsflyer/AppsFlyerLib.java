// Stand-in for AppsFlyer's com.appsflyer.AppsFlyerLib: keeps its id and events on the device and reports every install as organic.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {

	private static final String TAG = "AppsFlyer";
	private static final AppsFlyerLib instance = new AppsFlyerLib();

	private String devKey;
	private AppsFlyerConversionListener conversionListener;
	private boolean started;

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
		this.devKey = devKey;
		this.conversionListener = conversionListener;
		return this;
	}

	public void start(Context context) {
		if (devKey == null) {
			Log.w(TAG, "start called before init");
			return;
		}
		if (started) {
			return;
		}
		// The conversion callback runs at once, on the thread that called start, and only on the
		// first start of this instance; its data holds just af_status and is_first_launch. The
		// public SDK delivers conversion data later, once its attribution request to its servers
		// returns, with many more keys.
		started = true;
		if (conversionListener != null) {
			SharedPreferences prefs = prefs(context);
			boolean firstLaunch = !prefs.getBoolean("launched", false);
			prefs.edit().putBoolean("launched", true).apply();
			Map<String, Object> data = new HashMap<>();
			data.put("af_status", "Organic");
			data.put("is_first_launch", firstLaunch);
			conversionListener.onConversionDataSuccess(data);
		}
	}

	public String getAppsFlyerUID(Context context) {
		SharedPreferences prefs = prefs(context);
		String uid = prefs.getString("AF_INSTALLATION", null);
		if (uid == null) {
			uid = System.currentTimeMillis() + "-" + Math.abs(new SecureRandom().nextLong());
			prefs.edit().putString("AF_INSTALLATION", uid).apply();
		}
		return uid;
	}

	public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
		logEvent(context, eventName, eventValues, null);
	}

	/**
	 * Events are logged on the device only; nothing is sent, so the listener hears an error.
	 */
	public void logEvent(Context context, String eventName, Map<String, Object> eventValues, AppsFlyerRequestListener listener) {
		Log.d(TAG, "event " + eventName + " " + eventValues);
		if (listener != null) {
			if (devKey == null) {
				listener.onError(41, "No dev key");
			} else {
				listener.onError(40, "Events are not sent from this device");
			}
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
	}
}
