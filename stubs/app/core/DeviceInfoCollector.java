// Stand-in for the support-desk SDK's app.core.DeviceInfoCollector: the device and app facts the SDK reports, read from Android.
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import app.client.settings.ClientConfig;
import app.core.util.Pair2;
import app.prefs.CacheMetadata;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class DeviceInfoCollector implements ClientConfig {

	private static final String DEVICE_ID = "hs_device_id";
	private static final String SESSION_ID = "hs_session_id";
	private static final String TOKEN = "hs_token";

	private final Context context;
	private final CacheMetadata store;

	public DeviceInfoCollector(Context context, CacheMetadata store) {
		this.context = context;
		this.store = store;
	}

	@Override
	public String getAppId() {
		return context.getPackageName();
	}

	@Override
	public String getAppName() {
		ApplicationInfo info = context.getApplicationInfo();
		return info == null ? "" : String.valueOf(context.getPackageManager().getApplicationLabel(info));
	}

	@Override
	public synchronized String getDeviceId() {
		String id = store.getString(DEVICE_ID);
		if (id == null || id.isEmpty()) {
			id = UUID.randomUUID().toString();
			store.putString(DEVICE_ID, id);
		}
		return id;
	}

	@Override
	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	@Override
	public String getLocale() {
		return Locale.getDefault().toString();
	}

	@Override
	public Pair2<String, String> getExtraParams() {
		return new Pair2<>("platform", "android");
	}

	@Override
	public String getUserAgent() {
		return "Android/" + Build.VERSION.RELEASE + " (" + Build.MODEL + ")";
	}

	@Override
	public String getParam(String key) {
		return store.getString(key);
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public String getSessionId() {
		return store.getString(SESSION_ID);
	}

	@Override
	public String getToken() {
		return store.getString(TOKEN);
	}

	@Override
	public String getRegion() {
		return Locale.getDefault().getCountry();
	}

	@Override
	public String getBuildType() {
		return Build.TYPE;
	}

	@Override
	public String getCarrier() {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return manager == null ? "" : manager.getNetworkOperatorName();
	}

	@Override
	public String getTimezone() {
		return TimeZone.getDefault().getID();
	}

	@Override
	public String getPackageName() {
		return context.getPackageName();
	}

	@Override
	public String getScreenSize() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels + "x" + metrics.heightPixels;
	}

	@Override
	public String getChannel() {
		return "android";
	}
}
