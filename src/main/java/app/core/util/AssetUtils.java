/*
 * Reads text assets and checks whether resource ids resolve; both helpers return false or an empty
 * string instead of throwing when the context is null or the lookup fails.
 */
package app.core.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetUtils {

   public static boolean hasResource(Context context, int resId) {
      if (context == null || resId == 0) return false;
      try {
         String resName = context.getResources().getResourceName(resId);
         return (resName != null);
      } catch (Resources.NotFoundException ignore) {
         // resource not included in build!
      }
      return false;
   }

   public static String readAsset(Context context, String filename) {

      if (context == null) return "";

      InputStream is = null;
      BufferedReader reader = null;
      try {
         StringBuilder builder = new StringBuilder();
         is = context.getAssets().open(filename);
         reader = new BufferedReader(new InputStreamReader(is));
         String str;
         while ((str = reader.readLine()) != null) {
            // readLine strips line terminators, so an asset with lines "a" and "b" yields "ab".
            builder.append(str);
         }
         return builder.toString();
      } catch (IOException e) {
         Log.e("astsUtl", "Error in reading the file contents", e);
         return "";
      } finally {
         // Closing in finally releases the stream on the error path too; closing the reader also
         // closes the stream it wraps.
         CommonUtils.closeQuietly(is);
         CommonUtils.closeQuietly(reader);
      }
   }
}
