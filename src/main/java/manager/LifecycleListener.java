/*
 * The three callbacks a Lifecycle forwards, each called with no arguments.
 */
package manager;

public interface LifecycleListener {
    void onStart();

    void onStop();

    void onDestroy();
}
