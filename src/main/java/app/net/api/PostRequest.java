/*
 * Sends a spec as an HTTP POST to the base URL. Params with a null key or value are dropped and
 * the rest are form-encoded into the body. Headers pass through unchanged, with a timeout of 5000.
 */
package app.net.api;

import app.core.util.Utils;
import app.error.model.ApiException;
import app.error.model.ErrorCode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostRequest extends BaseRequest implements ApiClient {
    public PostRequest(HttpTransport client, String url) {
        super(client, url);
    }

    /**
     * Fills a new HashMap, so the caller's map is not modified. For example, {a=1, b=null, null=2}
     * gives {a=1}.
     */
    public static Map<String, String> copyNonNullEntries(Map<String, String> map) {
        Map<String, String> result = new HashMap<>();
        for (String key : map.keySet()) {
            if (key != null) {
                String value = map.get(key);
                if (value != null) {
                    result.put(key, value);
                }
            }
        }
        return result;
    }

    @Override
    HttpRequest createRequest(final RequestSpec request) {
        return new HttpRequest(HttpRequest.HttpMethod2.POST, getUrl(), request.headers, encodeParams(copyNonNullEntries(request.params)), 5000);
    }

    /**
     * Unlike the GET builder, this encodes both keys and values as UTF-8, so {"a b"="c&d"} becomes
     * "a+b=c%26d". Pair order follows HashMap iteration and may differ from the order the caller
     * inserted.
     */
    private String encodeParams(Map<String, String> map) {
        List<String> tokens = new ArrayList<>();
        for (Map.Entry<String, String> e : map.entrySet()) {
            try {
                tokens.add(URLEncoder.encode(e.getKey(), "UTF-8") + "=" +
                        URLEncoder.encode(e.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                throw ApiException.wrap(ex, ErrorCode.UNSUPPORTED_ENCODING_EXCEPTION);
            }
        }
        return Utils.join("&", tokens);
    }
}
