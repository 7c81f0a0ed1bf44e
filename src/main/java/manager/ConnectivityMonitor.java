/*
 * Pairs lifecycle callbacks with a Listener that gets only the new connected state.
 */
package manager;

/**
 * Watches connectivity while its lifecycle is started and tells its listener of each change.
 */
public interface ConnectivityMonitor extends LifecycleListener {

    interface Listener {
        void onConnectivityChanged(boolean isConnected);
    }
}
