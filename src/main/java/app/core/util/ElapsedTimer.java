package app.core.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for tracking the time difference (in milliseconds)
 */
public class ElapsedTimer {

   /**
    * Shared by all callers and not synchronized. Starting the same name twice overwrites the
    * earlier start time.
    */
   private static final Map<String, Long> startTimes = new HashMap<>();

   /**
    * Starts the timer for the given unique identifier
    *
    * @param timerName unique identifier
    */
   public static void start(String timerName) {
      long currentTime = System.currentTimeMillis();
      startTimes.put(timerName, currentTime);
   }

   /**
    * Stops the timer and returns the difference for the given identifier
    *
    * @param timerName unique identifier
    * @return time difference in milliseconds
    */
   public static long stop(String timerName) {
      long endTime = System.currentTimeMillis();
      if (CommonUtils.isBlank(timerName))
         return -1;

      // remove() makes each start good for one stop, so a second stop returns -1. A start at 1000
      // and a stop at 1250 gives 250.
      if (startTimes.containsKey(timerName))
         return endTime - startTimes.remove(timerName);
      return -1;
   }
}
