/*
 * Renders one fixed file path through a loader chosen at construction. render passes the requested
 * size to loadBitmap, which uses the given BitmapLoader, or FitMode.CENTER_INSIDE when none was
 * given.
 */
package com.prirovik.videorecorder.bitmaprecorder.photo;

import android.graphics.Bitmap;

import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;

/**
 * A provider for one file. Subclasses may prepare the file in loadBitmap before calling super.
 */
public abstract class AbstractBitmapLoader implements BitmapProvider {
    private final String filePath;
    private final BitmapLoader next;

    public AbstractBitmapLoader(String filePath) {
        this(filePath, null);
    }

    public AbstractBitmapLoader(String filePath, BitmapLoader next) {
        this.filePath = filePath;
        this.next = next;
    }

    @Override
    public Bitmap render(int w, int h) {
        return loadBitmap(filePath, w, h);
    }

    /**
     * Loads path with the loader given, or fitted inside the size when none was.
     */
    protected Bitmap loadBitmap(String path, int maxWidth, int maxHeight) {
        // With no loader given, the picture is fitted inside the size, so one side may come out
        // smaller: a 400x200 file asked for at 100x100 comes out 100x50.
        return (next != null ? next : FitMode.CENTER_INSIDE).load(path, maxWidth, maxHeight);
    }
}
