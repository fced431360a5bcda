// Stand-in for the analytics SDK's event action handlers (com.brasatec.android.sdk.EventActionHandler).
package com.brasatec.android.sdk;

import org.json.JSONObject;

public abstract class EventActionHandler {

	/**
	 * Returns whether the handler took the triggered campaign; without a campaign there is nothing to take.
	 */
	abstract boolean handle(Event<?> event, JSONObject campaignParameters);

	public static class GameParametersHandler extends EventActionHandler {

		private final Callback callback;

		public GameParametersHandler(Callback callback) {
			this.callback = callback;
		}

		@Override
		boolean handle(Event<?> event, JSONObject campaignParameters) {
			if (campaignParameters == null) {
				return false;
			}
			callback.handle(campaignParameters);
			return true;
		}

		public interface Callback {
			void handle(JSONObject gameParameters);
		}
	}
}
