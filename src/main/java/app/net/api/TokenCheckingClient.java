/*
 * Wraps another ApiClient and turns certain 401 replies into exceptions. A body matching the
 * missing-token message throws with code 441, and one matching the invalid-token message throws
 * with 443. Any other response, including other 401s, is returned unchanged.
 */
package app.net.api;

import app.core.util.Utils;
import app.error.model.ApiException;
import app.error.model.ErrorCode;

public class TokenCheckingClient implements ApiClient {
    private final ApiClient delegate;

    public TokenCheckingClient(ApiClient delegate) {
        this.delegate = delegate;
    }

    @Override
    public Response execute(RequestSpec request) {
        Response response = delegate.execute(request);

        // A blank body skips the text checks, so a bare 401 reaches the caller as an ordinary
        // response.
        if (response.getCode() == Response.StatusCodes.UNAUTHORIZED
                && !Utils.isBlank(response.getBody())) {
            String body = response.getBody();
            String tokenMessage = "missing user auth token";
            // The whole body must equal the message, ignoring case, so "Missing User Auth Token"
            // matches but the same words padded with whitespace or extra text do not.
            if (tokenMessage.equalsIgnoreCase(body)) {
                ErrorCode tokenError = ErrorCode.AUTH_TOKEN_NOT_PROVIDED;
                tokenError.code = Response.StatusCodes.MISSING_TOKEN_CODE;
                throw ApiException.wrap(null, tokenError);
            }

            tokenMessage = "invalid user auth token";
            // This check runs only when the missing-token text did not match.
            if (tokenMessage.equalsIgnoreCase(body)) {
                ErrorCode tokenError = ErrorCode.INVALID_AUTH_TOKEN;
                tokenError.code = Response.StatusCodes.INVALID_TOKEN_CODE;
                throw ApiException.wrap(null, tokenError);
            }
        }

        return response;
    }
}
