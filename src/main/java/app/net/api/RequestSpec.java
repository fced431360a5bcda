/*
 * Pairs the headers and parameters for one call. Both maps are kept by reference and read directly
 * by the request builders.
 */
package app.net.api;

import java.util.Map;

public class RequestSpec {
    public final Map<String, String> headers;
    public final Map<String, String> params;

    public RequestSpec(Map<String, String> headers, Map<String, String> params) {
        this.headers = headers;
        this.params = params;
    }
}
