/*
 * Constructor-only factory type whose single constructor takes cache metadata, environment,
 * conversation manager, request factory and task dispatcher together.
 */
package app.ui.callback;

import app.bounds.Environment;
import app.conversation.ConversationManager;
import app.net.state.ApiRequestFactory;
import app.prefs.CacheMetadata;
import app.threading.TaskDispatcher;

public class ApiErrorFactory {
    /**
     * Callers pass the arguments in this order, cache metadata first and task dispatcher last.
     */
    public ApiErrorFactory(
            CacheMetadata cacheMetadata,
            Environment environment,
            ConversationManager conversationManager,
            ApiRequestFactory requestFactory,
            TaskDispatcher instance) {

    }
}
