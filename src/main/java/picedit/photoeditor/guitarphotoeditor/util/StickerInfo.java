/*
 * Carries a sticker's state to StickerView: setComponentInfo copies the bitmap, size, position and
 * rotation onto the view, and the view's getColorType reads the colour type back from here.
 */
package picedit.photoeditor.guitarphotoeditor.util;

import android.graphics.Bitmap;

/**
 * What a StickerView shows: its bitmap, position, size and rotation, and whether it may be
 * recoloured ("colored") or not ("white").
 */
public class StickerInfo {
    /**
     * posX and posY become the view's X and Y in pixels, and rotation becomes its rotation in
     * degrees.
     */
    private float posX, posY, rotation;
    /**
     * width and height become the view's RelativeLayout size in pixels.
     */
    private int width, height, resId;
    private Bitmap bitmap;
    private String colorType, type;

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getColorType() {
        return colorType;
    }

    public void setColorType(String colorType) {
        this.colorType = colorType;
    }

    public void setType(String type) {
        this.type = type;
    }
}
