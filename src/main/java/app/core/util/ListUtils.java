/*
 * Null-tolerant emptiness checks: a null list counts as empty in both methods.
 */
package app.core.util;

import java.util.List;

public class ListUtils {

   public static boolean isNotEmpty(List list) {
      return list != null && !list.isEmpty();
   }

   public static boolean isEmpty(List list) {
      return list == null || list.isEmpty();
   }
}
