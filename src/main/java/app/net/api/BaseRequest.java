/*
 * Template for request builders: execute asks the subclass to turn the spec into an HttpRequest,
 * hands it to the transport and returns the transport's response unchanged.
 */
package app.net.api;

public abstract class BaseRequest implements ApiClient {
    private HttpTransport client;

    private String url;

    public BaseRequest(HttpTransport client, String url) {
        this.client = client;
        this.url = url;
    }

    String getUrl() {
        return url;
    }

    @Override
    public Response execute(final RequestSpec request) {
        HttpRequest httpRequest = createRequest(request);
        return client.send(httpRequest);
    }

    /**
     * Subclasses choose the method, URL shape and body; getUrl supplies the base URL given to the
     * constructor.
     */
    abstract HttpRequest createRequest(final RequestSpec request);
}
