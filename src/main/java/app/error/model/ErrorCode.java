package app.error.model;

/**
 * Each constant carries public mutable code and message fields. An assignment is shared by every
 * user of that constant.
 */
public enum ErrorCode implements ApiException.ErrorKind {
    /**
     * Generic error.
     */
    GENERIC,

    /**
     * Device is not connected to the network
     */
    NO_CONNECTION,

    /**
     * Unable to resolve host
     */
    UNKNOWN_HOST,

    /**
     * SSL: The peer's certificate is invalid
     */
    SSL_PEER_UNVERIFIED,

    /**
     * SSL: handshake problems
     */
    SSL_HANDSHAKE,

    /**
     * The client was unable to correct a server timestamp after the maximum amount of retries.
     */
    TIMESTAMP_CORRECTION_RETRIES_EXHAUSTED,

    /**
     * Unsupported encoding exception
     */
    UNSUPPORTED_ENCODING_EXCEPTION,

    /**
     * Authentication token not provided
     */
    AUTH_TOKEN_NOT_PROVIDED,

    /**
     * Invalid authentication token provided
     */
    INVALID_AUTH_TOKEN;

    /**
     * Enum constants are singletons, so a write here changes the value for every holder of this
     * constant.
     */
    public int code;
    public String message;
}
