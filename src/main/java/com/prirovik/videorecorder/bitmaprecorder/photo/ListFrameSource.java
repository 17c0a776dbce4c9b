/*
 * A loader that always crops pictures to fill the width and height given at construction.
 */
package com.prirovik.videorecorder.bitmaprecorder.photo;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Loads the pictures of a list at the list's own size, cropped to fill it; the frames that draw
 * them scale them to their canvas.
 */
public class ListFrameSource implements BitmapLoader {
    private final int width;
    private final int height;

    public ListFrameSource(List<String> paths, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public Bitmap load(String path, int w, int h) {
        // w and h are not used, so every picture comes out at the constructor's size.
        return FitMode.CENTER_CROP.load(path, width, height);
    }
}
