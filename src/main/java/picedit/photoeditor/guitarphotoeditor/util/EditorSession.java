package picedit.photoeditor.guitarphotoeditor.util;

import android.app.Activity;

/**
 * Keeps the activity that is editing, until a save clears it.
 */
public class EditorSession {
    /**
     * Static. It holds the activity until clear(), and attach replaces any earlier one.
     */
    public static Activity activity;

    public static void attach(Activity editor) {
        activity = editor;
    }

    public static void clear() {
        activity = null;
    }
}
