/*
 * TaskRunner that runs work on the Android main thread, inline when the caller is already there
 * and otherwise posted to the main looper, wrapped in SafeRunnable either way.
 */
package app.threading;

import app.core.util.SafeRunnable;

import android.os.Handler;
import android.os.Looper;

public class MainThreadRunner implements TaskRunner {
    @Override
    public void submit(Runnable runnable) {
        Runnable safeRunnable = new SafeRunnable(runnable);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            safeRunnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(safeRunnable);
        }
    }
}
