/*
 * Carries a text sticker's state; TextStickerView.setTextInfo reads the text, colours, alphas,
 * shadow, size, position and rotation from it and applies them to the view.
 */
package picedit.photoeditor.guitarphotoeditor.util;

/**
 * What a TextStickerView shows, as TextActivity returns it: the text, its colours, shadow and
 * background, position, size and rotation.
 */
public class TextInfo {
    /**
     * Position becomes the view's X and Y in pixels, rotation its rotation in degrees.
     */
    private float posX, posY, rotation;
    /**
     * The view's RelativeLayout size, in pixels.
     */
    private int width, height;
    private String text, fontName, bgDrawable, textGradient;
    /**
     * TextStickerView uses only the red, green and blue of textColor and bgColor; their alphas
     * come from textAlpha and bgAlpha instead, so textAlpha 50 gives 50 * 255 / 100 = 127 after
     * integer division. shadowProg is passed as the shadow radius, with no offset and shadowColor
     * as its colour.
     */
    private int textColor, textAlpha, shadowColor, shadowProg, bgColor, bgAlpha;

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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** The text's opacity in percent. */
    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowProg() {
        return shadowProg;
    }

    public void setShadowProg(int shadowProg) {
        this.shadowProg = shadowProg;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgDrawable(String bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public void setTextGradient(String textGradient) {
        this.textGradient = textGradient;
    }

    /** The background's opacity, 0 to 255. */
    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }
}
