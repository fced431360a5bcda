/*
 * Single entry point that turns a request spec into a server response.
 */
package app.net.api;

public interface ApiClient {
    Response execute(final RequestSpec request);
}
