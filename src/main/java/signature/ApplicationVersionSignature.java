/*
 * Makes a cache key string from the package name and the installed version code, so the key
 * changes whenever the version code does.
 */
package signature;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * A cache key part that changes with the app's version, so resources of an older version are not
 * shown from the cache.
 */
public class ApplicationVersionSignature {

    public static String obtain(Context context) {
        try {
            // For a package at version code 12 the key is the package name followed by "@12".
            return context.getPackageName() + "@"
                    + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package manager cannot find the package, the key is the bare package name
            // with no "@" part.
            return context.getPackageName();
        }
    }
}
