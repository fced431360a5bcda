/*
 * Performs a prepared HttpRequest and returns its Response; BaseRequest.execute calls it.
 */
package app.net.api;

public interface HttpTransport {
    Response send(final HttpRequest request);
}
