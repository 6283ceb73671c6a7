package picedit.photoeditor.guitarphotoeditor.view;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import picedit.photoeditor.guitarphotoeditor.touch.ImageTouchListener;
import picedit.photoeditor.guitarphotoeditor.util.StickerInfo;

/**
 * An image sticker on the picture. A touch selects it and shows its border, and a finger drags
 * it.
 */
public class StickerView extends ImageView {
    /**
     * onTouchDown comes before the border is shown, and onTouchUp after the last move.
     */
    public interface StickerListener {
        void onTouchDown(View v);

        void onTouchUp(View v);

        void onViewEvent(View v, String event);
    }

    /**
     * Enabled at once, so every sticker can be dragged and pinched from creation.
     */
    private final ImageTouchListener mover = new ImageTouchListener().setEnabled(true);
    private StickerListener listener;
    private StickerInfo info;

    public StickerView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * getColorType reads info, so this must run first.
     */
    public void setComponentInfo(StickerInfo stickerInfo) {
        info = stickerInfo;
        setImageBitmap(info.getBitmap());
        setLayoutParams(new RelativeLayout.LayoutParams(info.getWidth(), info.getHeight()));
        setX(info.getPosX());
        setY(info.getPosY());
        setRotation(info.getRotation());
    }

    public void setListener(StickerListener stickerListener) {
        listener = stickerListener;
    }

    /**
     * The border is the foreground, so getBorderVisibility treats any foreground as shown.
     */
    public void setBorderVisibility(boolean visible) {
        setForeground(visible ? border() : null);
    }

    public boolean getBorderVisibility() {
        return getForeground() != null;
    }

    public String getColorType() {
        return info.getColorType();
    }

    /**
     * Turns the hue by the given degrees about the grey axis, so that white and grey stay as they
     * are. The weights are the luminance weights of the sRGB primaries.
     */
    public void setHueProg(int degrees) {
        float cos = (float) Math.cos(Math.toRadians(degrees));
        float sin = (float) Math.sin(Math.toRadians(degrees));
        // Each matrix row sums to 1 at any angle, which keeps grey unchanged. At 0 degrees the
        // matrix is the identity.
        float r = 0.213f, g = 0.715f, b = 0.072f;
        setColorFilter(new ColorMatrixColorFilter(new float[]{
                r + cos * (1 - r) - sin * r, g - cos * g - sin * g, b - cos * b + sin * (1 - b), 0, 0,
                r - cos * r + sin * 0.143f, g + cos * (1 - g) + sin * 0.140f, b - cos * b - sin * 0.283f, 0, 0,
                r - cos * r - sin * (1 - r), g - cos * g + sin * g, b + cos * (1 - b) + sin * b, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /** A thin light frame around the view, shown while it is selected. */
    static GradientDrawable border() {
        GradientDrawable frame = new GradientDrawable();
        // A 3 px stroke with no fill, so the view shows through. Each call makes a new drawable,
        // so no two views share one.
        frame.setStroke(3, 0xFFFFEB3B);
        return frame;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouch(this, listener, mover, event);
    }

    /**
     * The touch handling of both sticker views: a finger down tells the listener and then shows
     * the view's border, the finger drags the view, and lifting it tells the listener.
     */
    static boolean handleTouch(View view, StickerListener listener, ImageTouchListener mover, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Order matters: a listener that hides every border runs first, and then this view's
            // own border is set. setListener must run before the first touch.
            listener.onTouchDown(view);
            view.setForeground(border());
        }
        mover.onTouch(view, event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            listener.onTouchUp(view);
        }
        // The event is always consumed, so touches never pass through a sticker to what lies
        // below.
        return true;
    }
}
