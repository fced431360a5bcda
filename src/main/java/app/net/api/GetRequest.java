/*
 * Sends a spec as an HTTP GET: the params become a query string after the base URL, the headers
 * pass through, the body is empty and the timeout is 5000.
 */
package app.net.api;

import app.error.model.ApiException;
import app.error.model.ErrorCode;
import app.core.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetRequest extends BaseRequest implements ApiClient {
    public GetRequest(HttpTransport client, String host) {
        super(client, host);
    }

    /**
     * Only values are URL-encoded as UTF-8 and keys are inserted as given, so {q="a b"} yields
     * "q=a+b". Pairs follow the map's iteration order.
     */
    private String encodeQuery(Map<String, String> params) {
        List<String> tokens = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                tokens.add(entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run.
                throw ApiException.wrap(e, ErrorCode.UNSUPPORTED_ENCODING_EXCEPTION);
            }
        }
        return Utils.join("&", tokens);
    }

    @Override
    HttpRequest createRequest(final RequestSpec request) {
        // The "?" is appended whatever the params contain.
        String url = getUrl() + "?" + encodeQuery(request.params);
        return new HttpRequest(HttpRequest.HttpMethod2.GET, url, request.headers, "", 5000);
    }
}
