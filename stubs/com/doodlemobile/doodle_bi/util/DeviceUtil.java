// Stand-in for the doodle_bi analytics SDK's com.doodlemobile.doodle_bi.util.DeviceUtil: the key that identifies this client in ad records.
package com.doodlemobile.doodle_bi.util;

import android.content.Context;

public class DeviceUtil {

    public static String getClientKey(Context context) {
        final String[] key = new String[1];
        DeviceIdProvider.load(context, (deviceId, deviceIdSource) -> key[0] = deviceId);
        return key[0];
    }
}
