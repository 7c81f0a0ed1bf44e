/*
 * Checks the image request manager under Robolectric: loading from paths, Uris, files and resource
 * ids, pausing and lifecycle handling, restarting failed requests when the network returns, memory
 * caching with trimming, and the main-thread rule. Each test builds a fresh activity, takes its
 * manager from Engine.with, and records every request the manager creates through a listener.
 * Small PNG files written to the cache directory act as images, and settle advances the main
 * looper so posted and delayed work can run before a check that nothing loaded.
 */
package request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.elneren.shivaphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import model.ModelLoader;
import splash.Activity.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    /**
     * Fields are set up per test instance, so each test gets its own activity, manager and created
     * list.
     */
    private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    private final Activity activity = controller.get();
    private final RequestManager manager = Engine.with(activity);
    private final List<Request<?, ?, ?, ?>> created = new ArrayList<>();

    {
        manager.setRequestListener(new RequestManager.RequestListener() {
            @Override
            public <T> void onRequestCreated(Request<T, ?, ?, ?> request) {
                created.add(request);
            }
        });
        // Drains work queued on the main looper during setup before any test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File image(String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 4 by 4 PNG is enough for the request to decode a bitmap.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void settle() {
        // Ten steps of 20 ms advance the looper 200 ms in total, running delayed tasks step by
        // step; a null drawable after this counts as not loaded.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void pathsUrlsFilesAndResourcesLoadIntoViews() throws Exception {
        ImageView[] views = {new ImageView(activity), new ImageView(activity), new ImageView(activity), new ImageView(activity)};
        // Covers the four model forms: a plain path string, a file Uri string, a File and a
        // drawable resource id.
        manager.loadString(image("path.png").getPath()).into(views[0]);
        manager.loadString(Uri.fromFile(image("url.png")).toString()).into(views[1]);
        manager.loadFile(image("file.png")).into(views[2]);
        manager.loadInteger(R.drawable.sticker1).into(views[3]);
        for (ImageView view : views) {
            TestSupport.waitFor(() -> view.getDrawable() != null);
        }
        // The listener must have seen exactly one request per load.
        assertEquals(4, created.size());
    }

    @Test
    public void requestsWaitWhilePausedOrStoppedAndDestroyClearsThem() throws Exception {
        ImageView paused = new ImageView(activity);
        // Requests made while paused must not load until resumeRequests.
        manager.pauseRequests();
        manager.loadFile(image("paused.png")).into(paused);
        settle();
        assertNull(paused.getDrawable());
        manager.resumeRequests();
        TestSupport.waitFor(() -> paused.getDrawable() != null);

        ImageView stopped = new ImageView(activity);
        // Stopping the activity holds requests the same way, and starting it again lets them run.
        controller.pause().stop();
        manager.loadFile(image("stopped.png")).into(stopped);
        settle();
        assertNull(stopped.getDrawable());
        controller.start();
        TestSupport.waitFor(() -> stopped.getDrawable() != null);

        ImageView destroyed = new ImageView(activity);
        controller.stop();
        manager.loadFile(image("destroyed.png")).into(destroyed);
        // After destroy, even an explicit resume must not load the request made while stopped.
        controller.destroy();
        manager.resumeRequests();
        settle();
        assertNull(destroyed.getDrawable());
    }

    @Test
    public void aRegainedConnectionRestartsAFailedRequest() throws Exception {
        ImageView view = new ImageView(activity);
        File later = new File(activity.getCacheDir(), "later.png");
        // The file does not exist yet, so the first request fails and stops running.
        manager.loadFile(later).into(view);
        TestSupport.waitFor(() -> !created.get(0).isRunning());
        assertNull(view.getDrawable());
        // Creating the file alone does not restart the request; it loads only after connectivity
        // returns.
        image("later.png");
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A broadcast with no active network must not restart anything.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertNull(view.getDrawable());
        // Restoring the original network and broadcasting again is what restarts the failed
        // request.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.waitFor(() -> view.getDrawable() != null);
    }

    @Test
    public void anExplicitLoaderPreloadsIntoTheMemoryCacheThatTrimEmpties() throws Exception {
        final String path = image("typed.png").getPath();
        final AtomicInteger opened = new AtomicInteger();
        // Counts how often the loader opens a stream, so the test can tell a fresh load from a
        // cache hit.
        ModelLoader<String, InputStream> loader = new ModelLoader<String, InputStream>() {
            @Override
            public InputStream load(String model) throws Exception {
                opened.incrementAndGet();
                return new FileInputStream(model);
            }
        };
        TypedRequest<String, InputStream, Bitmap> typed = manager.buildFromLoader(loader, InputStream.class).load(path).as(Bitmap.class);
        assertTrue(created.contains(typed));
        TestSupport.waitFor(typed::isComplete);
        // The typed request opened the file once.
        assertEquals(1, opened.get());

        ImageView cached = new ImageView(activity);
        manager.loadString(path).into(cached);
        // The drawable is set without waiting, so this load came from the memory cache that the
        // typed request filled.
        assertNotNull(cached.getDrawable());
        // TRIM_MEMORY_BACKGROUND must keep the cached image, while TRIM_MEMORY_MODERATE must empty
        // the cache so the next load is no longer immediate.
        manager.trimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        ImageView kept = new ImageView(activity);
        manager.loadString(path).into(kept);
        assertNotNull(kept.getDrawable());
        manager.trimMemory(ComponentCallbacks2.TRIM_MEMORY_MODERATE);
        ImageView evicted = new ImageView(activity);
        manager.loadString(path).into(evicted);
        assertNull(evicted.getDrawable());
    }

    @Test(expected = IllegalStateException.class)
    public void pausingOffTheMainThreadThrows() throws Throwable {
        final Throwable[] thrown = new Throwable[1];
        // pauseRequests runs on a thread other than the main one; the worker keeps what it threw
        // so the test thread can rethrow it for the expected exception check.
        Thread worker = new Thread(() -> {
            try {
                manager.pauseRequests();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        worker.start();
        worker.join();
        throw thrown[0];
    }
}
