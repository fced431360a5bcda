package app.core.util.connectivity;

/**
 * Provides a way to monitor the status of a network connection.  Clients wishing to be notified
 * of network state changes should call {@link #start(ConnectivityListener)}.  When the monitoring
 * is no longer needed, clients should call {@link #stop()}.
 *
 * Implementing classes might use polling, or other means of listening (e.g. OS ConnectionListener
 * methods).
 */
public interface ConnectionMonitor {

    /**
     * Returns the network state at a point in time.
     */
    ConnectionState getState();

    /**
     * Stops monitoring the network state.
     */
    void stop();

    /**
     * Starts monitoring; network state changes are reported through the listener's
     * {@link ConnectivityListener#onConnected()} or {@link ConnectivityListener#onDisconnected()} methods.
     */
    void start(ConnectivityListener listener);
}
