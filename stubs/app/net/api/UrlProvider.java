// Stand-in for the support-desk SDK's app.net.api.UrlProvider: hands out the URL factory for resource downloads.
package app.net.api;

public class UrlProvider {

	private final UrlFactory factory;

	public UrlProvider(UrlFactory factory) {
		this.factory = factory;
	}
}
