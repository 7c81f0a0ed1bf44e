/*
 * Fans lifecycle events out to listeners in the order they were added; listeners are never
 * removed, and one added twice hears each event twice.
 */
package manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the start, stop and destroy of what it belongs to (an Activity, or the application, which
 * never stops) on to its listeners.
 */
public class Lifecycle {
    /**
     * A copy-on-write list lets a listener add others during a dispatch; they join from the next
     * event on.
     */
    private final List<LifecycleListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(LifecycleListener listener) {
        listeners.add(listener);
    }

    public void onStart() {
        for (LifecycleListener listener : listeners) {
            listener.onStart();
        }
    }

    public void onStop() {
        for (LifecycleListener listener : listeners) {
            listener.onStop();
        }
    }

    public void onDestroy() {
        for (LifecycleListener listener : listeners) {
            listener.onDestroy();
        }
    }
}
