/*
 * Shows a list of FilterItem entries as thumbnails: each row is the item_thumb layout, used as an
 * ImageView, holding the entry's thumbnail resource.
 */
package picedit.photoeditor.guitarphotoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import picedit.photoeditor.guitarphotoeditor.R;
import picedit.photoeditor.guitarphotoeditor.model.FilterItem;

/**
 * One thumbnail for each theme or overlay item.
 */
public class FilterAdapter extends ArrayAdapter<FilterItem> {
    public FilterAdapter(Context context, ArrayList<FilterItem> items) {
        super(context, R.layout.item_thumb, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; otherwise item_thumb is inflated against the parent
        // without being attached, and its root must be an ImageView for the cast to hold.
        ImageView imageView = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_thumb, parent, false));
        imageView.setImageResource(getItem(position).getThumbResource());
        return imageView;
    }
}
