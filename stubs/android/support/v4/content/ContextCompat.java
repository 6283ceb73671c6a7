// Stand-in for the Android Support Library class, which no registry here serves.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // Needs API 23; the library calls checkPermission, which older devices have.
        return context.checkSelfPermission(permission);
    }
}
