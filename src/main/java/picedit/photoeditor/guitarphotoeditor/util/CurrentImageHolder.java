package picedit.photoeditor.guitarphotoeditor.util;

import android.graphics.Bitmap;

/**
 * Holds the guitar picture, so that it stays available outside the editor.
 */
public class CurrentImageHolder {
    /**
     * Static, so one picture is held for the whole process, and each assignment replaces it.
     */
    public static Bitmap bitmap;
}
