package com.prirovik.videorecorder.bitmaprecorder.photo;

import android.graphics.Bitmap;

/**
 * Decodes a picture file fitted to a size, in the implementor's way.
 */
public interface BitmapLoader {

    /**
     * Null when the file cannot be decoded.
     */
    Bitmap load(String path, int w, int h);
}
