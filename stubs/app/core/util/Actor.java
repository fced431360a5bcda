// Stand-in for the support-desk SDK's app.core.util.Actor: finds the app's launch intent.
package app.core.util;

import android.content.Context;
import android.content.Intent;

public class Actor {

   public static Intent getLaunchIntent(Context context, String packageName) {
      try {
         return context.getPackageManager().getLaunchIntentForPackage(packageName);
      } catch (Exception e) {
         return null;
      }
   }
}
