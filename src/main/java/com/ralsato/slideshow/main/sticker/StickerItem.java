/*
 * Plain holder, filled by setters, of a text sticker's export values. The four edges are separate
 * ints in output pixels, and the time on screen is two independent millisecond fields with no
 * check that start comes first.
 */
package com.ralsato.slideshow.main.sticker;

import android.graphics.Typeface;

/**
 * A text sticker as the export draws it: text, size in output pixels, colour, its rectangle in
 * output pixels and its time on screen in milliseconds.
 */
public class StickerItem {
    private String text;
    private int textSize;
    private int textColor;
    /** A Typeface style; the editor shows plain text. */
    private int style = Typeface.NORMAL;
    /**
     * Milliseconds on the show's time line; nothing here checks it against endTime.
     */
    private int startTime;
    private int endTime;
    /**
     * Edges are kept as given, with no check that left is below right or top below bottom.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;
    private float rotation;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getStyle() {
        return style;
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
}
