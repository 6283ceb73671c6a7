// Stand-in for the Android Support Library class, which no registry here serves.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Always calls the API 23 method; the support library has a fallback below 23.
        activity.requestPermissions(permissions, requestCode);
    }
}
