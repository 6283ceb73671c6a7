package picedit.photoeditor.guitarphotoeditor.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * One grid cell for each sticker of a category folder, given without its closing slash.
 */
public class StickerAdapter extends StickerCategoryAdapter {
    public StickerAdapter(Context context, ArrayList<String> names, String folder) {
        // Adds the closing slash, so each item name is appended straight after it.
        super(context, names, folder + "/");
    }
}
