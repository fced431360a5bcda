/*
 * Carries the status code and body text of a completed call. The constructor also takes response
 * headers but keeps only the code and body.
 */
package app.net.api;

import java.util.List;
import java.util.Map;

public class Response {
    /**
     * 441 and 443 are not standard HTTP codes; TokenCheckingClient assigns them to the
     * missing-token and invalid-token errors.
     */
    public interface StatusCodes {
        Integer UNAUTHORIZED = 401;
        Integer MISSING_TOKEN_CODE = 441;
        Integer INVALID_TOKEN_CODE = 443;
    }

    private final String body;
    private final int code;

    public Response(int statusCode, String body, Map<String, List<String>> headers) {
        this.code = statusCode;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
