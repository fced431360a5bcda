// Stand-in for the support-desk SDK's app.net.api.JsonSerializer transport: no support service is reachable, so every request fails as unreachable.
package app.net.api;

import java.util.Collections;

public class JsonSerializer implements HttpTransport {

	public static final int NETWORK_UNREACHABLE = 0;

	@Override
	public Response send(HttpRequest request) {
		return new Response(NETWORK_UNREACHABLE, "", Collections.emptyMap());
	}
}
