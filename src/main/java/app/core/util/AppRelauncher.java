/*
 * Relaunches the activity's own package through its launch intent, if one is obtained, and
 * finishes the calling activity either way.
 */
package app.core.util;

import android.app.Activity;
import android.content.Intent;

public class AppRelauncher {

   public static void relaunch(Activity activity) {
      if (activity == null) return;
      Intent intent = Actor.getLaunchIntent(activity, activity.getPackageName());
      if (intent != null) {
         activity.startActivity(intent);
      }
      activity.finish();
   }
}
