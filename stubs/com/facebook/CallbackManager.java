// Stand-in for Facebook's com.facebook.CallbackManager: routes activity results to registered callbacks.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManagerImpl();
		}
	}

	final class CallbackManagerImpl implements CallbackManager {

		public interface Callback {
			boolean onActivityResult(int resultCode, Intent data);
		}

		private final Map<Integer, Callback> callbacks = new HashMap<>();

		public void registerCallback(int requestCode, Callback callback) {
			callbacks.put(requestCode, callback);
		}

		@Override
		public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
			// An unregistered request code returns false here, whereas Facebook's SDK falls back
			// to statically registered callbacks.
			Callback callback = callbacks.get(requestCode);
			return callback != null && callback.onActivityResult(resultCode, data);
		}
	}
}
