package common.util.log;

import android.util.Log;

/**
 * Writes tagged messages to the Android log. The level is an android.util.Log priority; callers
 * pass {@link #level}, so changing it moves all their messages to another priority.
 */
public class Logger {
    public static int level = Log.DEBUG;

    public static void log(int level, String tag, String msg) {
        Log.println(level, tag, msg);
    }
}
