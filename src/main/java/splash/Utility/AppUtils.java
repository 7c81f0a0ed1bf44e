/*
 * Holds static state that the screens pass to each other, such as the picked photo's Uri, the
 * saved image's path and the chosen frame, plus the ad identifiers and drawable id arrays. Its
 * helpers check the network, open the store page, hide the keyboard and fill containers with a
 * native or banner ad. The fields are mutable statics, so a value set by one screen stays until
 * another screen replaces it or the process ends.
 */
package splash.Utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elneren.shivaphoto.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Arrays;

/**
 * Settings and state shared by the screens, and the helpers they call.
 */
public class AppUtils {
    /** The promoted-apps server; the stand-in in stubs/ answers here on this machine. */
    public static String appsUrl = "http://localhost:8642/apps";
    /**
     * These identifiers are read when an ad is built, so changing them affects only ads created
     * afterwards.
     */
    public static String nativeAdPlacementId = "native_start";
    public static String interstitialAdUnitId = "interstitial_start";
    public static String adUnitId = "interstitial_editor";
    public static String bannerAdUnitId = "banner_editor";

    /** The photo picked on the start screen, shown in the editor. */
    public static Uri selectedImageUri;
    /** The image SharingActivity shows: the one just saved, or the one tapped in the album. */
    public static String savedImagePath;
    public static Bitmap frameBitmap;
    public static int[] frameIconIds = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3};
    public static int[] stickerIconIds = {R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3, R.drawable.sticker4};

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which the null check turns
        // into false; a network that exists but is not yet connected also gives false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Opens this app's page in the store app, or on the store's web page when no store app is there.
     */
    public static void rateApp(Activity activity) {
        try {
            // The market scheme is handled only by an installed store app; without one,
            // startActivity throws ActivityNotFoundException and the web page is opened instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // If nothing handles this intent either, the exception from this call is not caught
            // and reaches the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    public static void dismissKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is done.
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Loads a native ad and, once it is there, shows it in the container.
     */
    public static void showNativeAd(final Activity activity, final LinearLayout container) {
        // Declared final so the listener can read the ad's title, body and media once it has
        // loaded.
        final NativeAd nativeAd = new NativeAd(activity, nativeAdPlacementId);
        nativeAd.setAdListener(new AdListener() {
            // A failed load leaves the container untouched, so nothing is shown.
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Inflating with attachToRoot false takes the container's layout params without
                // attaching; the addView below then attaches it exactly once.
                View adView = LayoutInflater.from(activity).inflate(R.layout.native_ad_layout, container, false);
                container.addView(adView);
                TextView title = (TextView) adView.findViewById(R.id.native_ad_title);
                TextView callToAction = (TextView) adView.findViewById(R.id.native_ad_call_to_action);
                title.setText(nativeAd.getAdTitle());
                callToAction.setText(nativeAd.getAdCallToAction());
                ((TextView) adView.findViewById(R.id.native_ad_body)).setText(nativeAd.getAdBody());
                ((MediaView) adView.findViewById(R.id.native_ad_media)).setNativeAd(nativeAd);
                // Only the title and call-to-action views are registered as clickable, while the
                // container is the view the ad tracks.
                nativeAd.registerViewForInteraction(container, Arrays.<View>asList(title, callToAction));
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // The listener is set before loadAd so no callback is missed; the container stays empty
        // until onAdLoaded runs.
        nativeAd.loadAd();
    }

    public static void loadBanner(Activity activity, RelativeLayout container) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(bannerAdUnitId);
        // The view is added before loading, so the container gains a child at once, whether or not
        // an ad arrives.
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
