/*
 * Turns a string into a java.net.URL and throws MalformedURLException when the text is not a valid
 * URL.
 */
package app.net.api;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlFactory {
    URL toUrl(String url) throws MalformedURLException {
        return new URL(url);
    }
}
