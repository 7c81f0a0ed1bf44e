// Stand-in for the analytics client: a plain class that records and sends nothing.
package tracking;

import android.content.Context;

public class Tracker {

    public Tracker(Context context) {
    }

    public static void init() {
    }
}
