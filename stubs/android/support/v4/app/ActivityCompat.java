// Stand-in for the support library's ActivityCompat: replaces r7's class in the build, which lacks
// requestPermissions. The app calls none of r7's other members (invalidateOptionsMenu,
// startActivities), so only this one is here.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    /** The platform's request; the answer reaches activity.onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // No API-level check, unlike the library.
        activity.requestPermissions(permissions, requestCode);
    }
}
