// Stand-in for the support-desk SDK's app.conversation.ConversationManager: keeps the observers of conversation changes.
package app.conversation;

import app.prefs.CacheMetadata;
import app.prefs.SessionStorage;
import app.threading.TaskDispatcher;
import app.ui.callback.SettingsFile;
import app.ui.callback.ViewController;

import java.util.concurrent.CopyOnWriteArrayList;

public class ConversationManager {

	public interface Observer {
		void onConversationChanged();
	}

	private final CacheMetadata store;
	private final SettingsFile settings;
	private final SessionStorage sessions;
	private final TaskDispatcher dispatcher;
	private final ViewController view;
	private final CopyOnWriteArrayList<Observer> observers = new CopyOnWriteArrayList<>();

	public ConversationManager(CacheMetadata store, SettingsFile settings, SessionStorage sessions, TaskDispatcher dispatcher,
			ViewController view) {
		this.store = store;
		this.settings = settings;
		this.sessions = sessions;
		this.dispatcher = dispatcher;
		this.view = view;
	}

	public void attach(Observer observer) {
		observers.addIfAbsent(observer);
	}

	public boolean hasSession() {
		return sessions.hasSession();
	}
}
