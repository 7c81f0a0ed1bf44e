/*
 * Builds connectivity monitors: a BroadcastReceiver registered on the application context compares
 * each fresh reading with the last and calls the listener only when it flips. Registration follows
 * onStart and onStop; build returns the monitor already registered but adds it to no Lifecycle.
 */
package manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityMonitorFactory {

    /**
     * A monitor that watches from now on: a stop of its lifecycle pauses it and a start resumes it.
     */
    public ConnectivityMonitor build(Context context, final ConnectivityMonitor.Listener listener) {
        final Context appContext = context.getApplicationContext();
        final ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        class Monitor extends BroadcastReceiver implements ConnectivityMonitor {
            private boolean connected;
            private boolean registered;

            private boolean isConnected() {
                NetworkInfo info = manager.getActiveNetworkInfo();
                return info != null && info.isConnected();
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                boolean wasConnected = connected;
                // Reading the state anew means a broadcast with no real change, such as the one
                // delivered right at registration, calls nothing.
                connected = isConnected();
                if (connected != wasConnected) {
                    listener.onConnectivityChanged(connected);
                }
            }

            @Override
            public void onStart() {
                if (!registered) {
                    // Reading the state before registering sets the baseline, so the first
                    // callback is a real change; a change made while stopped is absorbed here and
                    // never reported.
                    connected = isConnected();
                    appContext.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                    registered = true;
                }
            }

            @Override
            public void onStop() {
                // The flag keeps repeated stops from unregistering twice, which the platform
                // rejects with an exception.
                if (registered) {
                    appContext.unregisterReceiver(this);
                    registered = false;
                }
            }

            @Override
            public void onDestroy() {
            }
        }
        Monitor monitor = new Monitor();
        monitor.onStart();
        return monitor;
    }
}
