/*
 * Tracks one load with a generation counter: begin and pause each bump it, and a result posted
 * from the worker is used only if the counter has not moved since its begin. A cache hit finishes
 * inside begin without touching the executor. Only a non-null bitmap marks the request complete.
 */
package request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;

import manager.RequestTracker;
import model.ModelLoader;

/**
 * A load of one model (A) through its loader's data (T) into a Bitmap. The data is opened and
 * decoded off the main thread, kept in the Engine's memory cache under the model and signature,
 * and shown in the view on the main thread. When the loader gives nothing, the fallback loader is
 * tried. A failure leaves the view as it was and the request unfinished, so a restart tries again.
 */
public class Request<A, T, Z, R> {
    private final Engine engine;
    private final RequestTracker requestTracker;
    private final ModelLoader<A, ?> modelLoader;
    private final ModelLoader<A, ?> fallbackLoader;
    private A model;
    private String signature = "";
    private ImageView view;
    /**
     * Counts starts and cancels; e.g. begin sets it to 1, a pause makes it 2, and the worker's
     * post, still holding 1, is dropped.
     */
    private int generation;
    private boolean running;
    private boolean complete;

    Request(Engine engine, RequestTracker requestTracker, ModelLoader<A, ?> modelLoader, ModelLoader<A, ?> fallbackLoader) {
        this.engine = engine;
        this.requestTracker = requestTracker;
        this.modelLoader = modelLoader;
        this.fallbackLoader = fallbackLoader;
    }

    public Request<A, T, Z, R> load(A model) {
        this.model = model;
        return this;
    }

    /** Part of the cache key, beside the model. */
    public Request<A, T, Z, R> signature(String signature) {
        this.signature = signature;
        return this;
    }

    /** Loads into the view; with no view the Bitmap only goes into the cache. */
    public void into(ImageView view) {
        this.view = view;
        // Whether it starts now depends on whether the tracker is paused.
        requestTracker.runRequest(this);
    }

    public void begin() {
        final int current = ++generation;
        running = true;
        // A hit finishes before begin returns, leaving running false again.
        Bitmap cached = engine.memoryCache.get(key());
        if (cached != null) {
            finish(cached);
            return;
        }
        engine.executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap loaded = decode(modelLoader);
                // The fallback runs only when the first loader gives nothing or fails; both run on
                // a worker thread.
                final Bitmap bitmap = loaded != null ? loaded : decode(fallbackLoader);
                engine.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A pause or clear since begin makes this result stale.
                        if (current == generation) {
                            finish(bitmap);
                        }
                    }
                });
            }
        });
    }

    public void pause() {
        generation++;
        running = false;
    }

    public void clear() {
        // The worker keeps going; its result is discarded by the generation check, and after a
        // later begin with no view a finish only fills the cache.
        pause();
        view = null;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isComplete() {
        return complete;
    }

    private String key() {
        // E.g. model /sdcard/a.jpg with signature v2 gives the key /sdcard/a.jpg#v2; models need
        // distinct toString values for their entries to stay apart.
        return model + "#" + signature;
    }

    private void finish(Bitmap bitmap) {
        running = false;
        if (bitmap != null) {
            // A bitmap that came from the cache is put back too, which marks it most recently
            // used.
            engine.memoryCache.put(key(), bitmap);
            complete = true;
            if (view != null) {
                view.setImageBitmap(bitmap);
            }
        }
    }

    private Bitmap decode(ModelLoader<A, ?> loader) {
        if (loader == null) {
            return null;
        }
        try {
            Object data = loader.load(model);
            // Loaders hand back either a file descriptor or a stream; try-with-resources closes
            // either one after decoding.
            if (data instanceof ParcelFileDescriptor) {
                try (ParcelFileDescriptor descriptor = (ParcelFileDescriptor) data) {
                    return BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor());
                }
            }
            try (InputStream stream = (InputStream) data) {
                // BitmapFactory returns null for data it cannot decode, which counts as a failure
                // as well.
                return BitmapFactory.decodeStream(stream);
            }
        } catch (Exception e) {
            // Load errors are logged with the model and turned into null, which sends begin on to
            // the fallback.
            Log.w("Request", "Cannot load " + model, e);
            return null;
        }
    }
}
