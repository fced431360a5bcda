// Stand-in for the analytics SDK's event action (com.brasatec.android.sdk.EventAction): runs handlers for campaigns the event triggers.
package com.brasatec.android.sdk;

import java.util.ArrayList;
import java.util.List;

public class EventAction {

	private final Event<?> event;
	private final List<EventActionHandler> handlers = new ArrayList<>();

	EventAction(Event<?> event) {
		this.event = event;
	}

	public EventAction add(EventActionHandler handler) {
		handlers.add(handler);
		return this;
	}

	/**
	 * No event-triggered campaigns are loaded on this device, so no handler is reached.
	 */
	public void run() {
		for (EventActionHandler handler : handlers) {
			if (handler.handle(event, null)) {
				break;
			}
		}
	}
}
