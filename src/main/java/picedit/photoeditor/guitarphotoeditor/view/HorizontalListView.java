package picedit.photoeditor.guitarphotoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The horizontal thumbnail list of the editor: the platform's horizontal AdapterView, with every
 * item drawn at full alpha.
 */
public class HorizontalListView extends Gallery {
    public HorizontalListView(Context context) {
        super(context);
        // Gallery dims unselected items by default, so 1.0 keeps every thumbnail at full strength.
        setUnselectedAlpha(1.0f);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set here as well, since inflation from XML uses this constructor.
        setUnselectedAlpha(1.0f);
    }
}
