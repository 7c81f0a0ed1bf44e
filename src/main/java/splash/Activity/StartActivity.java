/*
 * Runs the start screen. On Android M and later it asks for storage and camera permissions. It
 * loads a native ad, lists promoted apps in a three-column grid and offers image picking, the
 * saved-image album, rating and a privacy policy page. The app list comes from a Volley POST when
 * the network is up and otherwise from whatever AppStore already holds. The pick and album buttons
 * first show a loaded interstitial ad and record the choice in pendingAction so onAdClosed can
 * perform it; without a loaded ad they act at once. A picked image's URI goes to
 * AppUtils.selectedImageUri before FrameSelectedActivity opens, and back must be pressed twice
 * within two seconds to leave.
 */
package splash.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import data.Registry;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.elneren.shivaphoto.R;
import com.elneren.shivaphoto.activity.FrameSelectedActivity;

import tracking.Tracker;

import adapter.AppsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonObjectRequest;

import splash.Utility.AppController;
import splash.Utility.AppInfo;
import splash.Utility.AppStore;
import splash.Utility.AppUtils;

public class StartActivity extends Activity {

    private TextView policyView;
    private ImageView rateButton;
    private ImageView creationButton;
    private ImageView bannerImage;
    private ImageView pickImageButton;
    private RecyclerView recyclerView;
    private LinearLayout nativeAdView;
    private InterstitialAd interstitialAd;
    private AppsAdapter appsAdapter;
    public ArrayList<AppInfo> apps;
    AppStore appStore;
    private NativeAd nativeAd;
    private LinearLayout adContainer;

    /**
     * Static and assigned in each onCreate from this activity's private preferences, so it is null
     * before the first onCreate.
     */
    public static SharedPreferences preferences;

    /**
     * Set by the first back press and reset by a delayed task 2000 ms later.
     */
    private boolean exitPending = false;
    /**
     * 0 means no action, 1 the image picker and 2 the album; it is set just before the
     * interstitial shows and read when it closes.
     */
    private int pendingAction = 0;

    /**
     * Called in onCreate before interstitialAd is created. This works because click handlers only
     * run after onCreate returns, by which time the ad object exists.
     */
    private void setupClickListeners() {
        pickImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an ad ready, navigation waits for onAdClosed; otherwise the picker opens
                // straight away.
                if(interstitialAd.isLoaded()) {
                    pendingAction = 1;
                    interstitialAd.show();
                } else {
                    openImagePicker();
                }
            }
        });

        creationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interstitialAd.isLoaded()) {
                    // Same pattern as the pick button, with 2 selecting the album in onAdClosed.
                    pendingAction = 2;
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(StartActivity.this, AlbumActivty.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.rateApp(StartActivity.this);
            }
        });

        policyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with an http URI lets the system choose an app that handles web
                // links.
                Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://privacy.example/2017/05/privacy-policy-this-privacy-policy.html"));
                startActivity(viewIntent);
            }
        });

    }

    /**
     * Expects an "Apps" array whose entries each hold six string keys. The store is cleared only
     * once a response comes. A missing key throws JSONException, which stops the loop and skips
     * showApps; entries already added stay in appStore. A failed request shows the stored list.
     */
    private void fetchApps(String url) {
        // POST with a null body, so no JSON is sent. Volley delivers both listeners on the main
        // thread, which lets them rebuild the RecyclerView directly.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("RRR", "mResponse---" + response.toString());
                        try {
                            // Parsing json object response

                            JSONArray msg = response.getJSONArray("Apps");


                            new Registry();
                            // Reached only after the Apps array is found. A response without that
                            // array leaves the stored list untouched and skips showApps.
                            appStore.clear();

                            for (int i = 0; i < msg.length(); i++) {
                                JSONObject details = msg.getJSONObject(i);

                                // app_id is read, so its absence still aborts parsing, but it is
                                // only logged; AppInfo receives the other five values.
                                String id = details.getString("app_id");
                                String app_name = details.getString("app_name");
                                String app_link = details.getString("app_link");
                                String app_account = details.getString("app_acc");
                                String app_logo = details.getString("app_logo");
                                String app_banner = details.getString("app_banner");
                                Log.d("RRR", "id--" + id);
                                Log.d("RRR", "app_name--" + app_name);
                                Log.d("RRR", "app_link--" + app_link);
                                Log.d("RRR", "app_account--" + app_account);
                                Log.d("RRR", "app_logo--" + app_logo);
                                Log.d("RRR", "app_banner--" + app_banner);
                                appStore.add(new AppInfo(app_name, app_link, app_account, app_logo, app_banner));
                            }

                            showApps();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showApps();
            }
        });

        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
    }

    /**
     * Adds the permission to the list when it is not yet granted, and returns false only if no
     * rationale should be shown in that case. Below M, or once granted, it adds nothing and
     * returns true. Example: on M and later, a permission never asked for before is added and
     * false is returned.
     */
    private boolean addMissingPermission(List<String> permissionsList, final String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    private void showApps() {
            // Copies the store's apps into a new list, so later store changes do not alter what
            // the adapter holds until the next call.
            apps = new ArrayList<>(appStore.getApps());

        appsAdapter = new AppsAdapter(this, apps);
        // Each call builds a new adapter and layout manager: three columns, scrolling vertically,
        // not reversed.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(appsAdapter);
    }

    /**
     * Loads asynchronously. Only onAdLoaded changes the UI, and on error the banner image stays
     * visible.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, AppUtils.nativeAdPlacementId);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {}

            @Override
            public void onAdLoaded(Ad ad) {
                if (nativeAd != null) {
                    // Clears views registered by any earlier load before the new ones are
                    // registered below.
                    nativeAd.unregisterView();
                }

                // Add the Ad view into the ad container.
                adContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(StartActivity.this);
                // Inflate the Ad view.
                nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, adContainer, false);
                adContainer.addView(nativeAdView);

                // Create native UI using the ad metadata.
                ImageView nativeAdIcon = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // Download and display the ad icon.
                NativeAd.Image adIcon = nativeAd.getAdIcon();
                NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        // Download and display the cover image.
                nativeAdMedia.setNativeAd(nativeAd);

        // Add the AdChoices icon

                LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(StartActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);


                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                nativeAd.registerViewForInteraction(adContainer, clickableViews);
                // The banner is hidden only once an ad has filled the container.
                bannerImage.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked(Ad ad) {}

            @Override
            public void onLoggingImpression(Ad ad) {}
        });

// Request an ad
        nativeAd.loadAd();
    }

    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        // Request code 3 is the one onActivityResult matches to read the chosen image.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 3);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestStoragePermissions() {
        final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 123;
        List<String> permissionsList = new ArrayList<>();
        final List<String> permissionsNeeded = new ArrayList<>();

        final String STORAGE_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (!addMissingPermission(permissionsList, STORAGE_PERMISSION))
            permissionsNeeded.add("Camera");

        final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
        if (!addMissingPermission(permissionsList, CAMERA_PERMISSION))
            permissionsNeeded.add("RECORD  AUDIO");

        // Requests only the permissions not yet granted, under code 123; if both are already
        // granted, no dialog is shown.
        if (permissionsList.size() > 0) {
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled picks and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 3:
                    // The picked content URI is handed over through the shared AppUtils field
                    // rather than the intent.
                    AppUtils.selectedImageUri = data.getData();
                    Intent intent = new Intent(this, FrameSelectedActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A second press while the flag is set falls through to the default back handling, which
        // finishes the activity.
        if (exitPending) {
            super.onBackPressed();
            return;
        }

        this.exitPending = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The no-argument Handler binds to the calling thread's looper, here the main thread.
        // After 2000 ms the next press starts over with a toast.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                exitPending = false;
            }
        }, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity);

        // requestStoragePermissions targets M, so it is only called when the runtime level is at
        // least M.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestStoragePermissions();

        preferences = getPreferences(MODE_PRIVATE);

        new Tracker(this);
        Tracker.init();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        bannerImage = (ImageView) findViewById(R.id.banner);
        pickImageButton = (ImageView) findViewById(R.id.start);
        creationButton = (ImageView) findViewById(R.id.creation);
        rateButton = (ImageView) findViewById(R.id.rate);
        policyView = (TextView) findViewById(R.id.policy);
        // ORs the underline flag into the existing flags, keeping any already set.
        policyView.setPaintFlags(policyView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Must exist before fetchApps or showApps run, since both read it.
        appStore = new AppStore(this);

        // Facebook audience network
        loadNativeAd();

        // Online: the response replaces the store and showApps runs from it. Offline or when the
        // request fails: whatever appStore already holds is shown.
        if (AppUtils.isNetworkAvailable(this)) {
            fetchApps(AppUtils.appsUrl);
        }
        else
            showApps();

        setupClickListeners();

        if(interstitialAd == null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(AppUtils.interstitialAdUnitId);
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Loads the next ad at once so a later click can show one again; until it
                    // loads, the buttons act directly.
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    // Performs the action chosen before the ad was shown; with 0 neither branch
                    // runs.
                    if(pendingAction == 1) {
                        StartActivity.this.openImagePicker();
                    }
                    if(pendingAction == 2) {
                        Intent intent = new Intent(StartActivity.this, AlbumActivty.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        StartActivity.this.startActivity(intent);
                    }
                }
            });
            // First load; until it completes, isLoaded is false and both buttons navigate without
            // an ad.
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
