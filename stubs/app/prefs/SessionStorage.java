// Stand-in for the support-desk SDK's app.prefs.SessionStorage: the session state kept in the SDK store.
package app.prefs;

public class SessionStorage {

	private final CacheMetadata store;

	public SessionStorage(CacheMetadata store) {
		this.store = store;
	}

	public boolean hasSession() {
		String id = store.getString("hs_session_id");
		return id != null && !id.isEmpty();
	}
}
