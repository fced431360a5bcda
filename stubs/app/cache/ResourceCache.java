// Stand-in for the support-desk SDK's app.cache.ResourceCache: where downloaded support resources are cached.
package app.cache;

import app.net.api.UrlProvider;
import app.prefs.SharedPrefsStore;

import java.io.File;

public class ResourceCache {

	private final SharedPrefsStore preferences;
	private final UrlProvider urlProvider;
	private final StringMatcher matcher;
	private final String cacheInfoKey;
	private final String cacheURLsDir;
	private final File cacheDir;

	public ResourceCache(SharedPrefsStore preferences, UrlProvider urlProvider, StringMatcher matcher, String rootDir,
			String cacheInfoKey, String cacheURLsDir, String cacheDirName) {
		this.preferences = preferences;
		this.urlProvider = urlProvider;
		this.matcher = matcher;
		this.cacheInfoKey = cacheInfoKey;
		this.cacheURLsDir = cacheURLsDir;
		this.cacheDir = new File(rootDir + File.separator + "helpshift" + File.separator + "resource_cache" + File.separator + cacheDirName);
	}
}
