/*
 * Shares one connection monitor among many connectivity listeners and relays its connect and
 * disconnect events to each of them. Adding the first listener creates and starts a monitor with
 * this object as its listener; removing the last stops and drops it, so a later add builds a fresh
 * one. Listeners joining while it runs are told the current state at once.
 */
package app.core.util.connectivity;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A singleton for working with {@link ConnectivityListener}'s.  Automatically uses polling or API specific
 * ConnectivityListener when appropriate.  To use, supply a {@link ConnectivityListener} using {@link
 * #addListener(ConnectivityListener)}.  The monitor is only running while at least one listener is
 * registered.
 */
public class ConnectivityObserver implements ConnectivityListener {

    /**
     * Created on the first getInstance call; the context given then is kept for every later
     * monitor.
     */
    private static ConnectivityObserver instance;

    /**
     * Insertion order sets callback order, and adding the same listener twice keeps one entry.
     */
    private Set<ConnectivityListener> listeners = Collections.synchronizedSet(new LinkedHashSet<ConnectivityListener>());

    private ConnectionMonitorFactory monitorFactory;
    private ConnectionMonitor monitor;
    private Context context;

    private ConnectivityObserver(Context context) {
        this.context = context;
        monitorFactory = new ConnectionMonitorFactory();
    }

    public static ConnectivityObserver getInstance(Context context) {
        if (instance == null)
            instance = new ConnectivityObserver(context);
        return instance;
    }

    public synchronized void removeListener(ConnectivityListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty())
            stopMonitor();
    }

    @Override
    public void onConnected() {
        if (listeners.isEmpty())
            return;
        for (ConnectivityListener connectivityListener : snapshotListeners()) {
            connectivityListener.onConnected();
        }
    }

    /**
     * Copying under the set's own lock avoids concurrent changes during iteration, and lets
     * callbacks add or remove listeners while events are sent.
     */
    private List<ConnectivityListener> snapshotListeners() {
        synchronized (listeners) {
            return new ArrayList<ConnectivityListener>(listeners);
        }
    }

    @Override
    public void onDisconnected() {
        if (listeners.isEmpty())
            return;
        for (ConnectivityListener connectivityListener : snapshotListeners()) {
            connectivityListener.onDisconnected();
        }
    }

    public synchronized void addListener(ConnectivityListener listener) {
        boolean noListenersRegistered = listeners.isEmpty();
        listeners.add(listener);
        // The first listener gets no immediate callback here and waits for the monitor's own
        // reports.
        if (noListenersRegistered)
            startMonitor();
        else {
            // UNKNOWN matches no case, so the new listener hears nothing until the monitor reports
            // a change.
            ConnectionState connectionState = monitor.getState();
            switch (connectionState) {
                case CONNECTED: {
                    listener.onConnected();
                    break;
                }
                case NOT_CONNECTED: {
                    listener.onDisconnected();
                    break;
                }
            }
        }
    }

    private void stopMonitor() {
        if (monitor == null)
            return;
        monitor.stop();
        monitor = null;
    }

    private void startMonitor() {
        if (monitor == null) {
            monitor = monitorFactory.create(context);
        }
        monitor.start(this);
    }

}
