// Stand-in for the support-desk SDK's app.core.AnalyticsTracker: the analytics tracker's collaborators.
package app.core;

import app.metadata.MetadataCache;

public class AnalyticsTracker {

	private final MetadataCache metadata;

	public AnalyticsTracker(MetadataCache metadata) {
		this.metadata = metadata;
	}
}
