package app.core.util.connectivity;

/**
 * Callback interface for listening to connectivity changes.
 */
public interface ConnectivityListener {

    /**
     * Called whenever network connectivity changes from whatever it was to {@link
     * ConnectionState#CONNECTED}
     */
    void onConnected();

    /**
     * Called whenever network connectivity changes from whatever it was to {@link
     * ConnectionState#NOT_CONNECTED}
     */
    void onDisconnected();
}
