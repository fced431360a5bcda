/*
 * Builds a new mutable map of default settings on each call, so a caller can change its copy
 * without affecting later calls.
 */
package app.core.util;

import java.util.HashMap;
import java.util.Map;

public class DefaultConfig {

   public static Map<String, Object> defaults() {
      Map<String, Object> config = new HashMap<>();
      config.put("enableLogging", false);
      config.put("notificationChannelId", "");
      config.put("notificationSoundId", 0);
      config.put("notificationIcon", 0);
      config.put("notificationLargeIcon", 0);
      config.put("manualLifecycleTracking", false);
      config.put("enableInAppNotification", true);
      return config;
   }
}
