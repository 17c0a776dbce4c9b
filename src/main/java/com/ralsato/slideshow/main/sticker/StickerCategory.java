/*
 * Plain holder, filled by setters, of the values the export needs for one image sticker. The four
 * edges are separate ints in output pixels rather than a Rect, and start and end are independent
 * fields with no check that start comes first.
 */
package com.ralsato.slideshow.main.sticker;

/**
 * An image sticker as the export draws it: the asset path, its rectangle in output pixels and its
 * time on screen in milliseconds.
 */
public class StickerCategory {
    private String name;
    /**
     * Milliseconds on the show's time line; nothing here checks it against endTime.
     */
    private int startTime;
    private int endTime;
    /**
     * Edges are kept as given; nothing here checks that left is below right or top below bottom.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;
    private float rotation;
    /** 0..255; the editor shows stickers opaque. */
    private int opacity = 255;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public int getOpacity() {
        return opacity;
    }
}
