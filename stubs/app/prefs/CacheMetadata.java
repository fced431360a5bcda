// Stand-in for the support-desk SDK's app.prefs.CacheMetadata: the SDK's settings kept in a key-value store.
package app.prefs;

public class CacheMetadata {

	private static final String LAST_CLEANUP_TIME = "last_cache_cleanup_time";

	private final KeyValueStore store;

	public CacheMetadata(KeyValueStore store) {
		this.store = store;
	}

	public long getLastCleanupTime() {
		return store.getLong(LAST_CLEANUP_TIME);
	}

	public void setLastCleanupTime(long timeMillis) {
		store.putLong(LAST_CLEANUP_TIME, timeMillis);
	}

	public String getString(String key) {
		return store.getString(key);
	}

	public void putString(String key, String value) {
		store.putString(key, value);
	}
}
