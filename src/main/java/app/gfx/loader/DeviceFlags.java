/*
 * Shared device settings: texture quality tier, default 2, and device model string.
 */
package app.gfx.loader;

public class DeviceFlags {
    public static int textureQuality;
    public static String deviceModel;

    static {
        DeviceFlags.textureQuality = 2;
        DeviceFlags.deviceModel = "";
    }
}
