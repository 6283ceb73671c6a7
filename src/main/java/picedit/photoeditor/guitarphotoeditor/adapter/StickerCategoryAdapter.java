/*
 * Lists asset file names and shows each as a thumbnail decoded from the asset path folder plus
 * name through PhotoEditorActivity.loadAssetBitmap; the subclasses only fix the folder.
 */
package picedit.photoeditor.guitarphotoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import picedit.photoeditor.guitarphotoeditor.PhotoEditorActivity;
import picedit.photoeditor.guitarphotoeditor.R;

/**
 * One thumbnail for each asset file name, loaded from folder + name. getItem returns the file
 * name.
 */
public class StickerCategoryAdapter extends ArrayAdapter<String> {
    /**
     * Prepended as it is, so it must end with a slash, as "guitar/" does.
     */
    private final String folder;

    public StickerCategoryAdapter(Context context, ArrayList<String> names, String folder) {
        super(context, R.layout.item_thumb, names);
        this.folder = folder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_thumb, parent, false));
        // The bitmap is loaded again on every call, recycled rows included.
        imageView.setImageBitmap(PhotoEditorActivity.loadAssetBitmap(getContext(), folder + getItem(position)));
        return imageView;
    }
}
