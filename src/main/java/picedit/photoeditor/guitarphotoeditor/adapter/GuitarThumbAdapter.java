package picedit.photoeditor.guitarphotoeditor.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * One thumbnail for each file of assets/guitar.
 */
public class GuitarThumbAdapter extends StickerCategoryAdapter {
    public GuitarThumbAdapter(Context context, ArrayList<String> names) {
        // The trailing slash joins the folder to each file name, as in "guitar/" plus the name.
        super(context, names, "guitar/");
    }
}
