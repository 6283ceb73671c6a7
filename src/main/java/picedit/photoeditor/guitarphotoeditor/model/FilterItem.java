package picedit.photoeditor.guitarphotoeditor.model;

/**
 * One entry of the theme or overlay list: the thumbnail shown in the list and the layer that it
 * applies.
 */
public class FilterItem {
    private final int thumbResource;
    private final int imageResource;

    /**
     * The thumbnail comes first, then the layer. Both are drawable resource ids.
     */
    public FilterItem(int thumbResource, int imageResource) {
        this.thumbResource = thumbResource;
        this.imageResource = imageResource;
    }

    public int getThumbResource() {
        return thumbResource;
    }

    public int getImageResource() {
        return imageResource;
    }
}
