package picedit.photoeditor.guitarphotoeditor.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * While enabled, one finger drags the view that this listener is set on, and two fingers
 * pinch-zoom it.
 */
public class ImageTouchListener implements View.OnTouchListener {
    /**
     * This starts false, so a new listener ignores touches until setEnabled(true).
     */
    private boolean enabled;
    private boolean zooming;
    // The view's position minus the finger's position on the screen, kept while dragging.
    private float offsetX, offsetY;
    private float startDistance, startScale;

    public ImageTouchListener setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!enabled) {
            // Returning false lets the event go on to the view's other handling.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts as a drag.
                zooming = false;
                offsetX = view.getX() - event.getRawX();
                offsetY = view.getY() - event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = fingerDistance(view, event);
                startScale = view.getScaleX();
                // A zero spread would divide by zero below, so zoom only turns on for fingers
                // apart.
                zooming = startDistance > 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // After a finger lifts, zooming stays true with one pointer, so nothing moves
                // until the next ACTION_DOWN.
                if (zooming && event.getPointerCount() > 1) {
                    // Example: start scale 1 with the spread going from 100 to 200 gives scale 2.
                    float scale = startScale * fingerDistance(view, event) / startDistance;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                } else if (!zooming) {
                    // Raw screen coordinates are used because the view's own coordinates shift as
                    // it moves.
                    view.setX(event.getRawX() + offsetX);
                    view.setY(event.getRawY() + offsetY);
                }
                break;
            default:
                break;
        }
        // True keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * The distance between the first two fingers on the screen. The event's coordinates are the
     * view's own, which shrink as the view grows, so they are scaled back.
     */
    private static float fingerDistance(View view, MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.hypot(dx, dy) * view.getScaleX();
    }
}
