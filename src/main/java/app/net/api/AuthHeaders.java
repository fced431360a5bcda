/*
 * Builds the header map for authenticated calls: a Basic Authorization value read from the client
 * settings plus a versioned Accept media type.
 */
package app.net.api;

import app.client.settings.ClientConfig;

import java.util.HashMap;
import java.util.Map;

public class AuthHeaders {
    /**
     * The settings lookup key is userKey with a colon appended, so "abc" looks up "abc:". Each
     * call returns a fresh mutable map.
     */
    public static Map<String, String> basicAuthHeaders(ClientConfig settings, final String userKey) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Basic " + settings.getParam(userKey + ":"));
        headers.put("Accept", "application/vnd+hsapi-v2+json");
        return headers;
    }
}
