// Stand-in for the support-desk SDK's app.bounds.EventPoller: polls for new messages while a conversation changes; no service is polled here.
package app.bounds;

import app.conversation.ConversationManager;

public class EventPoller implements ConversationManager.Observer {

	private final RetryExecutor executor;
	private final ConversationManager conversations;

	public EventPoller(RetryExecutor executor, ConversationManager conversations) {
		this.executor = executor;
		this.conversations = conversations;
	}

	private boolean running;

	public synchronized void start() {
		running = true;
	}

	public synchronized void stop() {
		running = false;
	}

	@Override
	public void onConversationChanged() {
	}
}
