package splash.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.elneren.shivaphoto.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import server.AppsServer;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private AppsServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppsServer(new File("stubs/server/apps.json"), 8642);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The start: the manifest's launcher activity, with the apps from the stand-in server. */
    @Test
    public void startScreenShowsServedApps() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3
                && grid.getChildCount() == 3
                && ((ImageView) grid.getChildAt(2).findViewById(R.id.app_logo)).getDrawable() != null);

        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.banner).getVisibility());
    }
}
