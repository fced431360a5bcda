// Stand-in for the support-desk SDK's app.core.util.CommonUtils: quiet close and blank-string check.
package app.core.util;

import java.io.Closeable;

public class CommonUtils {

   public static void closeQuietly(Closeable closeable) {
      if (closeable == null) return;
      try {
         closeable.close();
      } catch (Exception ignored) {
      }
   }

   public static boolean isBlank(String s) {
      return s == null || s.trim().length() == 0;
   }
}
