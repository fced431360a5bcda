// Stand-in for the support-desk SDK's app.bounds.RetryExecutor: schedules retries on the poll executor.
package app.bounds;

import app.conversation.ConversationManager;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public class RetryExecutor {

	private final Environment environment;
	private final ConversationManager conversations;
	private final RetryBackoff backoff;
	private final ScheduledThreadPoolExecutor executor;

	public RetryExecutor(Environment environment, ConversationManager conversations, RetryBackoff backoff,
			ScheduledThreadPoolExecutor executor) {
		this.environment = environment;
		this.conversations = conversations;
		this.backoff = backoff;
		this.executor = executor;
	}
}
