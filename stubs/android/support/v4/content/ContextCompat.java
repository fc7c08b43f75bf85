// Stand-in for the support library's ContextCompat (not in support-v4 r7): the platform's
// permission check.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
