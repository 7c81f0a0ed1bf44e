/*
 * Keeps every request it is given, in order and without duplicates, until clearRequests. One
 * paused flag decides whether runRequest starts a request at once; pause and resume stop or start
 * the unfinished ones, and restart drops any pending result and begins again.
 */
package manager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import request.Request;

/**
 * The requests of one RequestManager: runs them, or keeps them waiting while paused.
 */
public class RequestTracker {
    private final Set<Request<?, ?, ?, ?>> requests = new LinkedHashSet<>();
    private boolean isPaused;

    public void runRequest(Request<?, ?, ?, ?> request) {
        requests.add(request);
        if (!isPaused) {
            request.begin();
        }
    }

    /** Running requests stop; they and new ones wait for resumeRequests. */
    public void pauseRequests() {
        isPaused = true;
        for (Request<?, ?, ?, ?> request : new ArrayList<>(requests)) {
            if (request.isRunning()) {
                request.pause();
            }
        }
    }

    public void resumeRequests() {
        isPaused = false;
        for (Request<?, ?, ?, ?> request : new ArrayList<>(requests)) {
            // Complete requests already show their picture; running ones still have a result on
            // its way.
            if (!request.isComplete() && !request.isRunning()) {
                request.begin();
            }
        }
    }

    public void clearRequests() {
        for (Request<?, ?, ?, ?> request : requests) {
            request.clear();
        }
        requests.clear();
    }

    /** Starts every unfinished request again; while paused they wait for resumeRequests. */
    public void restartRequests() {
        for (Request<?, ?, ?, ?> request : new ArrayList<>(requests)) {
            if (!request.isComplete()) {
                // Pausing first discards any result still coming from the old start before the new
                // start.
                request.pause();
                if (!isPaused) {
                    request.begin();
                }
            }
        }
    }
}
