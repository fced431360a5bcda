// Stand-in for the doodle_bi analytics SDK's com.doodlemobile.doodle_bi.util.DeviceIdProvider: hands over the device id and where it came from.
package com.doodlemobile.doodle_bi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class DeviceIdProvider {

    public interface Callback {
        void onDeviceId(String deviceId, String deviceIdSource);
    }

    public static void load(Context context, Callback callback) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        if (androidId != null && !androidId.isEmpty()) {
            callback.onDeviceId(androidId, "android_id");
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("bi_sp", Context.MODE_PRIVATE);
        String id = prefs.getString("BI_DEVICE_ID_KEY", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("BI_DEVICE_ID_KEY", id).apply();
        }
        callback.onDeviceId(id, "uuid");
    }
}
