/*
 * Starts the app's launcher screen under Robolectric against a local AppsServer that serves a
 * chosen apps JSON file, then checks what the screen shows, which permissions it requests and
 * which intents it starts. Every test must call startWithApps, because that call sets the server
 * that the @After hook stops. Background loading is awaited with TestSupport.waitFor. Views,
 * permission requests and started intents are then read through Robolectric shadows.
 */
package splash.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.elneren.shivaphoto.R;
import com.elneren.shivaphoto.activity.SharingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import server.AppsServer;
import splash.Utility.AppStore;
import splash.Utility.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * Set by startWithApps. The offline test gets it by running the first test's body.
     */
    private AppsServer server;

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Starts the server on the given file, then fully sets up whichever activity the manifest
     * declares as launcher. If no launcher is declared, the launch intent is null and the next
     * line throws.
     */
    private Activity startWithApps(String appsFile) throws Exception {
        server = new AppsServer(new File(appsFile), 8642);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /** The start: the manifest's launcher activity, with the apps from the stand-in server. */
    @Test
    public void startScreenShowsServedApps() throws Exception {
        Activity activity = startWithApps("stubs/server/apps.json");
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Waits for three list items, three laid-out rows and a drawable on the third row's logo,
        // so the picture saved below is taken only once the logos are set.
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3
                && grid.getChildCount() == 3
                && ((ImageView) grid.getChildAt(2).findViewById(R.id.app_logo)).getDrawable() != null);

        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this relies on setup having laid out
        // the decor view.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.banner).getVisibility());
        // getLastRequestedPermission keeps only the latest request. Both permissions must
        // therefore come in one call with code 123, in this order.
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void offlineStartShowsTheAppsKeptFromTheLastStart() throws Exception {
        // Running the whole first test leaves the three served apps stored, and its server stays
        // up until @After.
        startScreenShowsServedApps();
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity offline = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Read at once, without waitFor, so the three stored apps must already be bound when setup
        // returns.
        assertEquals(3, ((RecyclerView) offline.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void anEntryMissingAKeyStopsTheListBeforeItIsShown() throws Exception {
        File apps = new File(context.getCacheDir(), "apps.json");
        // The second entry has only app_id and app_name, with no app_link, app_acc, app_logo or
        // app_banner.
        Files.write(apps.toPath(), ("[{\"app_id\":\"1\",\"app_name\":\"A\",\"app_link\":\"l\",\"app_acc\":\"c\","
                + "\"app_logo\":\"g\",\"app_banner\":\"b\"}, {\"app_id\":\"2\",\"app_name\":\"B\"}]").getBytes());
        Activity activity = startWithApps(apps.getPath());
        TestSupport.waitFor(() -> new AppStore(context).getApps().size() == 1);
        // Runs whatever the background work posted to the main thread, so a list set late would
        // appear before the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter());
    }

    @Test
    public void linksOpenAndBackTwiceWithinTwoSecondsExits() throws Exception {
        Activity activity = startWithApps("stubs/server/apps.json");
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> grid.getChildCount() == 3);
        // Each click starts one intent and getNextStartedActivity removes it, so each assert reads
        // the intent of the click just before it.
        grid.getChildAt(0).performClick();
        assertEquals("market://details?id=com.example.collage", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=com.elneren.shivaphoto", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.policy).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("http://privacy.example/"));

        // Worked timing: the first back is at looper time t and the second at t+2100 ms, past the
        // two-second window, so it counts as a first press again. The third comes at that same
        // time and finishes the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateFallsBackToTheStoreWebPage() throws Exception {
        Activity activity = startWithApps("stubs/server/apps.json");
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.elneren.shivaphoto"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the https store page resolves, so the market link fails and the click has to fall
        // back to this intent.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(web, browser);
        activity.findViewById(R.id.rate).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    /** The album waits for a loaded interstitial to close, else opens at once; it lists saved .jpg files over 1 KB, a tap shares one. */
    @Test
    public void albumOpensAfterTheAdAndSharesTheTappedImage() throws Exception {
        // Of the three files only big.jpg should be listed: small.jpg is exactly 1024 bytes, not
        // over, and big.png is not a .jpg.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Photo Frame");
        folder.mkdirs();
        Files.write(new File(folder, "big.jpg").toPath(), new byte[1025]);
        Files.write(new File(folder, "small.jpg").toPath(), new byte[1024]);
        Files.write(new File(folder, "big.png").toPath(), new byte[2048]);
        Activity start = startWithApps("stubs/server/apps.json");
        // Drops intents started so far, so the checks below see only the clicks.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        start.findViewById(R.id.creation).performClick();
        // Nothing is started yet: the loaded interstitial is shown, and its close is still waiting
        // on the main looper.
        assertNull(shadowOf(start).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        Intent albumIntent = shadowOf(start).getNextStartedActivity();
        assertEquals(AlbumActivty.class.getName(), albumIntent.getComponent().getClassName());
        start.findViewById(R.id.start).performClick();
        // show cleared the loaded flag and nothing has idled since, so no ad is ready and the
        // album opens at once.
        start.findViewById(R.id.creation).performClick();
        assertEquals(albumIntent.getComponent(), shadowOf(start).getNextStartedActivity().getComponent());

        Activity album = Robolectric.buildActivity(AlbumActivty.class, albumIntent).setup().get();
        // The one child is the native ad view, added after the native ad reported loaded.
        assertEquals(1, ((ViewGroup) album.findViewById(R.id.native_ad_container)).getChildCount());
        GridView grid = (GridView) album.findViewById(R.id.grv_mycreation);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals(SharingActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
        // The tap leaves the tapped file's path in the static AppUtils.savedImagePath.
        assertEquals(new File(folder, "big.jpg").getPath(), AppUtils.savedImagePath);
    }
}
