/*
 * Keeps an in-memory list of AppInfo mirrored in SharedPreferences as one JSON array string. The
 * constructor fills the list from the stored string, and every add or clear rewrites the whole
 * string from the list.
 */
package splash.Utility;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The promoted apps, kept in SharedPreferences so that the last list is there on the next start.
 */
public class AppStore {
    private static final String KEY_APPS = "apps";
    private final SharedPreferences preferences;
    private final List<AppInfo> apps = new ArrayList<>();

    public AppStore(Context context) {
        preferences = context.getSharedPreferences("app_store", Context.MODE_PRIVATE);
        try {
            // The default "[]" gives an empty list on the first start.
            JSONArray array = new JSONArray(preferences.getString(KEY_APPS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject app = array.getJSONObject(i);
                // Each entry needs all five keys; a missing one throws JSONException, which ends
                // the loop and keeps only the apps read before it.
                apps.add(new AppInfo(app.getString("name"), app.getString("link"), app.getString("account"),
                        app.getString("logo"), app.getString("banner")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void add(AppInfo app) {
        apps.add(app);
        save();
    }

    public void clear() {
        apps.clear();
        save();
    }

    /**
     * The returned list is the live one: changes made through it are not written back until the
     * next add or clear.
     */
    public List<AppInfo> getApps() {
        return apps;
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (AppInfo app : apps) {
                array.put(new JSONObject().put("name", app.getName()).put("link", app.getLink())
                        .put("account", app.getAccount()).put("logo", app.getLogo()).put("banner", app.getBanner()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply writes the preferences in the background without blocking the caller.
        preferences.edit().putString(KEY_APPS, array.toString()).apply();
    }
}
