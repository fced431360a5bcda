// Stand-in for androidx.lifecycle.ProcessLifecycleOwner: the lifecycle of the whole app, driven by its activities.
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class ProcessLifecycleOwner implements LifecycleOwner {

	static final long TIMEOUT_MS = 700;

	private static ProcessLifecycleOwner instance;

	private final LifecycleRegistry registry = new LifecycleRegistry(this);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int startedCounter;
	private int resumedCounter;
	private boolean pauseSent = true;
	private boolean stopSent = true;

	private final Runnable delayedPauseRunnable = () -> {
		if (resumedCounter == 0) {
			pauseSent = true;
			registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
		}
		if (startedCounter == 0 && pauseSent) {
			registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
			stopSent = true;
		}
	};

	/**
	 * Unlike androidx, which starts tracking at app startup, this stub attaches on the first
	 * get(), so activities already started or resumed by then are not counted.
	 */
	public static synchronized LifecycleOwner get() {
		if (instance == null) {
			instance = new ProcessLifecycleOwner();
			instance.attach(currentApplication());
		}
		return instance;
	}

	@Override
	public Lifecycle getLifecycle() {
		return registry;
	}

	private void attach(Application application) {
		registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
		// If reflection finds no application, the lifecycle stays at CREATED and never gets start
		// or resume events.
		if (application == null) {
			return;
		}
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
				startedCounter++;
				if (startedCounter == 1 && stopSent) {
					registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
					stopSent = false;
				}
			}

			@Override
			public void onActivityResumed(Activity activity) {
				resumedCounter++;
				if (resumedCounter == 1) {
					if (pauseSent) {
						registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
						pauseSent = false;
					} else {
						handler.removeCallbacks(delayedPauseRunnable);
					}
				}
			}

			@Override
			public void onActivityPaused(Activity activity) {
				resumedCounter--;
				if (resumedCounter == 0) {
					handler.postDelayed(delayedPauseRunnable, TIMEOUT_MS);
				}
			}

			@Override
			public void onActivityStopped(Activity activity) {
				startedCounter--;
				if (startedCounter == 0 && pauseSent) {
					registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
					stopSent = true;
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	private static Application currentApplication() {
		try {
			return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (ReflectiveOperationException | ClassCastException e) {
			return null;
		}
	}
}
