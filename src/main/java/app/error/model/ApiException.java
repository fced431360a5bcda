package app.error.model;

/**
 * Base exception class that allows specifying a cause.
 */
public class ApiException extends RuntimeException {
    public final Exception cause;
    public final ErrorKind kind;
    public final String message;

    private ApiException(Exception cause, ErrorKind kind, String message) {
        super(message, cause);
        this.cause = cause;
        this.kind = kind;
        this.message = message;
    }

    public static ApiException wrap(Exception cause, ErrorKind error) {
        // A null kind and message are resolved by the three-argument wrap.
        return wrap(cause, error, null);
    }

    /**
     * A factory function that takes the exception to be wrapped and optional values for the new
     * ErrorKind and message.
     */
    public static ApiException wrap(Exception cause, ErrorKind error, String message) {
        // Unwraps one level. Since the constructor is private, the stored cause is never an
        // ApiException. Non-null arguments override the wrapped kind and message.
        if (cause instanceof ApiException) {
            ApiException wrapped = (ApiException) cause;
            cause = wrapped.cause;
            if (error == null) error = wrapped.kind;
            if (message == null) message = wrapped.message;
        } else if (error == null) {
            // GENERIC is applied only for causes that are not ApiException.
            error = DefaultErrorCode.GENERIC;
        }
        return new ApiException(cause, error, message);
    }

    /**
     * Base interface for types that describe errors.
     */
    public interface ErrorKind {
    }
}
