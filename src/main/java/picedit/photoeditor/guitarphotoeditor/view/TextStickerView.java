package picedit.photoeditor.guitarphotoeditor.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import picedit.photoeditor.guitarphotoeditor.touch.ImageTouchListener;
import picedit.photoeditor.guitarphotoeditor.util.TextInfo;

/**
 * A text on the picture. A touch selects it and shows its border, and a finger drags it.
 */
public class TextStickerView extends TextView {
    /** Declares the sticker callbacks, onTouchDown, onTouchUp and onViewEvent, and these. */
    public interface TextStickerListener extends StickerView.StickerListener {
        void onEditSelected();

        void onEditDismissed();
    }

    /**
     * Enabled at once, so every text can be dragged and pinched from creation.
     */
    private final ImageTouchListener mover = new ImageTouchListener().setEnabled(true);
    private TextStickerListener listener;

    public TextStickerView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 28 sp, since setTextSize(float) takes scaled pixels.
        setTextSize(28);
    }

    /**
     * Shows the text in its colour at textAlpha percent, with its shadow, on its background
     * colour at bgAlpha (0 to 255).
     */
    public void setTextInfo(TextInfo info) {
        int color = info.getTextColor();
        int bgColor = info.getBgColor();
        setText(info.getText());
        // textAlpha is a percent. 100 gives 255, and 50 gives 127 through integer division.
        setTextColor(Color.argb(info.getTextAlpha() * 255 / 100, Color.red(color), Color.green(color), Color.blue(color)));
        // The radius is the shadow progress, with the shadow centred under the text. 0 removes it.
        setShadowLayer(info.getShadowProg(), 0, 0, info.getShadowColor());
        // bgAlpha is already 0 to 255, so it is used as it stands.
        setBackgroundColor(Color.argb(info.getBgAlpha(), Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor)));
        setLayoutParams(new RelativeLayout.LayoutParams(info.getWidth(), info.getHeight()));
        setX(info.getPosX());
        setY(info.getPosY());
        setRotation(info.getRotation());
    }

    public void setListener(TextStickerListener textStickerListener) {
        listener = textStickerListener;
    }

    public void setBorderVisibility(boolean visible) {
        setForeground(visible ? StickerView.border() : null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Shares the sticker handling, so setListener must run before the first touch.
        return StickerView.handleTouch(this, listener, mover, event);
    }
}
