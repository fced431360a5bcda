// Stand-in for the support-desk SDK's helpdesk.sdk.HelpDesk: records the install settings and initializes the SDK context; no support service is contacted.
package helpdesk.sdk;

import android.app.Application;

import app.core.SupportSdkContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Install throws on a null application or on a null or empty platform id or domain before storing
 * anything, so isInstalled is true only after an install passes those checks.
 */
public class HelpDesk {

	private static Application application;
	private static String platformId;
	private static String domain;
	private static Map<String, Object> config = Collections.emptyMap();

	public static synchronized void install(Application app, String platformId, String domain, Map<String, Object> config)
			throws HelpDeskInstallException {
		if (app == null) {
			throw new HelpDeskInstallException("application must not be null");
		}
		if (platformId == null || platformId.isEmpty() || domain == null || domain.isEmpty()) {
			throw new HelpDeskInstallException("platform id and domain are required");
		}
		SupportSdkContext.initialize(app);
		HelpDesk.application = app;
		HelpDesk.platformId = platformId;
		HelpDesk.domain = domain;
		HelpDesk.config = config == null ? Collections.<String, Object>emptyMap() : new HashMap<>(config);
	}

	public static synchronized boolean isInstalled() {
		return application != null;
	}
}
