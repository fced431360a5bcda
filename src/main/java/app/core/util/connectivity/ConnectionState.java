package app.core.util.connectivity;

/**
 * Network states.  At various points, the state might not be known.
 */
public enum ConnectionState {

    /**
     * When the state is UNKNOWN, addListener gives the new listener no immediate callback.
     */
    UNKNOWN,
    CONNECTED,
    NOT_CONNECTED
}
