/*
 * Keeps one shared instance holding a bitmap cache sized in bytes, a two-thread executor for
 * decoding, a main-thread Handler for results and the loader factory. with(context) picks the
 * RequestManager for an Activity, creating it with a Lifecycle fed by application-wide activity
 * callbacks, or else the single manager for the application context. The singleton and the
 * managers map are each guarded by a lock.
 */
package request;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.LruCache;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import manager.Lifecycle;
import manager.ModelLoaderFactory;
import model.ModelLoader;

/**
 * The app's one image loader: its memory cache, its worker threads and a RequestManager per
 * Activity, which follows that Activity's start, stop and destroy; other contexts share one that
 * is always started.
 */
public class Engine {
    private static Engine engine;

    /**
     * The limit and sizeOf are both in bytes: a 256 MB heap gives 32 MB, room for about eight 1000
     * by 1000 ARGB_8888 bitmaps of 4,000,000 bytes each.
     */
    final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * At most two decodes run at once; further requests queue.
     */
    final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Requests post finished bitmaps here, so views are touched only on the main thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ModelLoaderFactory loaderFactory = new ModelLoaderFactory();
    private final Map<Context, RequestManager> managers = new HashMap<>();

    public static synchronized Engine get(Context context) {
        if (engine == null) {
            engine = new Engine();
        }
        return engine;
    }

    public static RequestManager with(Context context) {
        // Services, receivers and the application itself all resolve to the application context,
        // so they share one manager that no activity callback ever pauses.
        return get(context).managerFor(context instanceof Activity ? context : context.getApplicationContext());
    }

    public static <T> ModelLoader<T, InputStream> buildModelLoader(Class<T> modelClass, Context context) {
        return get(context).loaderFactory.buildStreamLoader(modelClass, context);
    }

    public static <T> ModelLoader<T, ParcelFileDescriptor> buildFallbackLoader(Class<T> modelClass, Context context) {
        return get(context).loaderFactory.buildFileDescriptorLoader(modelClass);
    }

    /** In the background the cache keeps half; from TRIM_MEMORY_MODERATE on it is emptied. */
    public void trimMemory(int level) {
        // The higher level is checked first: TRIM_MEMORY_MODERATE and above empty the cache;
        // BACKGROUND keeps half, e.g. 32 MB becomes 16 MB; lower levels such as UI_HIDDEN leave it
        // untouched.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            memoryCache.evictAll();
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            memoryCache.trimToSize(memoryCache.maxSize() / 2);
        }
    }

    public void clearMemory() {
        memoryCache.evictAll();
    }

    /**
     * Locked so two threads asking for the same context get one manager and one set of callbacks.
     */
    private synchronized RequestManager managerFor(Context context) {
        RequestManager manager = managers.get(context);
        if (manager == null) {
            Lifecycle lifecycle = new Lifecycle();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // The callbacks are registered on the Application and see every Activity, so
                // ActivityEvents filters by identity.
                activity.getApplication().registerActivityLifecycleCallbacks(new ActivityEvents(activity, lifecycle));
            }
            manager = new RequestManager(context, lifecycle, loaderFactory);
            managers.put(context, manager);
        }
        return manager;
    }

    /**
     * Hands one Activity's start, stop and destroy on to its Lifecycle, and forgets its manager
     * once it is destroyed.
     */
    private class ActivityEvents implements Application.ActivityLifecycleCallbacks {
        private final Activity activity;
        private final Lifecycle lifecycle;

        ActivityEvents(Activity activity, Lifecycle lifecycle) {
            this.activity = activity;
            this.lifecycle = lifecycle;
        }

        @Override
        public void onActivityStarted(Activity started) {
            if (started == activity) {
                lifecycle.onStart();
            }
        }

        @Override
        public void onActivityStopped(Activity stopped) {
            if (stopped == activity) {
                lifecycle.onStop();
            }
        }

        @Override
        public void onActivityDestroyed(Activity destroyed) {
            if (destroyed == activity) {
                lifecycle.onDestroy();
                // Unregistering and dropping the map entry releases the destroyed Activity; a
                // later with() on it would build a fresh manager.
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                // Same lock as managerFor, since the map is a plain HashMap.
                synchronized (Engine.this) {
                    managers.remove(activity);
                }
            }
        }

        @Override
        public void onActivityCreated(Activity created, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity resumed) {
        }

        @Override
        public void onActivityPaused(Activity paused) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
        }
    }
}
