/*
 * Lets code check or require that it runs on the main thread.
 */
package util;

import android.os.Looper;

public class Util {

    public static boolean isOnMainThread() {
        // On a thread without a Looper myLooper is null, which never equals the main looper, so
        // such threads count as off the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void assertMainThread() {
        if (!isOnMainThread()) {
            throw new IllegalStateException("You must call this method on the main thread");
        }
    }
}
