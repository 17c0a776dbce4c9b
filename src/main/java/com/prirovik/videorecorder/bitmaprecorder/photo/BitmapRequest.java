/*
 * Renders one picture path with a loader that can be replaced after construction; until
 * setStrategy gives a non-null one, render crops the picture to fill the requested size.
 */
package com.prirovik.videorecorder.bitmaprecorder.photo;

import android.graphics.Bitmap;

import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;

/**
 * A picture file, loaded by its strategy (CENTER_CROP when none is set).
 */
public class BitmapRequest implements BitmapProvider {
    private final String path;
    /**
     * Null means CENTER_CROP, so setting null again restores that default.
     */
    private BitmapLoader strategy;

    public BitmapRequest(String path) {
        this.path = path;
    }

    public void setStrategy(BitmapLoader strategy) {
        this.strategy = strategy;
    }

    @Override
    public Bitmap render(int w, int h) {
        return (strategy != null ? strategy : FitMode.CENTER_CROP).load(path, w, h);
    }
}
