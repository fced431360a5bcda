/*
 * Describes one outgoing HTTP call: method, full URL, headers, body and timeout. The request
 * builders create it and the transport reads it through the getters.
 */
package app.net.api;

import java.util.Map;

public class HttpRequest {

    /**
     * This enum is package-private, so only classes in this package can pick a method when
     * building a request.
     */
    enum HttpMethod2 {
        POST, GET
    }

    private final Map<String, String> headers;
    private final String body;
    private final HttpMethod2 method;
    /**
     * Both request builders pass 5000 here, and the transport decides how to apply it.
     */
    private final int timeout;
    private final String url;

    public HttpRequest(HttpMethod2 method, String url,
                       Map<String, String> headers, String body, int timeout) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.timeout = timeout;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public HttpMethod2 getMethod() {
        return method;
    }

    public String getBody() {
        return body;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getUrl() {
        return url;
    }
}
