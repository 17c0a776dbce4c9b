/*
 * Sets an ImageView to a photo's bitmap at a given size. It reuses a shared cache keyed by photo
 * and size, and loads on the calling thread when the cache misses.
 */
package com.ralsato.slideshow.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quatatro.common.photo.Photo;
import com.prirovik.videorecorder.bitmaprecorder.cache.BitmapCache;

public class PhotoThumbnailLoader {

    public static void loadInto(Photo photo, int width, int height, ImageView view) {
        if (photo == null ||  view == null){
            return;
        }

        // For a 200 by 100 request the key is the photo's toString followed by "_200_100", so each
        // size of the same photo is cached separately.
        String key = cacheKey(photo, width, height);
        Bitmap bmp = BitmapCache.getInstance().get(key);
        if (bmp == null){
            bmp = (new com.prirovik.videorecorder.bitmaprecorder.photo.PhotoBitmapLoader(photo)).load(photo.getFolderName(), width, height);
            BitmapCache.getInstance().put(key, bmp);
        }

        view.setImageBitmap(bmp);
    }

    public static String cacheKey(Photo photo, int width, int height) {
        return photo.toString() + "_" + width + "_" + height;
    }
}
