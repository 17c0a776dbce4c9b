/*
 * Renders a photo on demand: each render builds a new PhotoBitmapLoader and loads it at the
 * requested size, using the photo's folder name as the path.
 */
package com.prirovik.videorecorder.bitmaprecorder.photo.source;

import android.graphics.Bitmap;

import com.quatatro.common.photo.Photo;
import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;
import com.prirovik.videorecorder.bitmaprecorder.photo.PhotoBitmapLoader;

public class PhotoBitmapProvider implements BitmapProvider {

    private Photo photo;

    public PhotoBitmapProvider(Photo photo) {
        this.photo = photo;
    }

    @Override
    public Bitmap render(int w, int h) {
        PhotoBitmapLoader loader = new PhotoBitmapLoader(photo);
        return loader.load(photo.getFolderName(), w, h);
    }
}
