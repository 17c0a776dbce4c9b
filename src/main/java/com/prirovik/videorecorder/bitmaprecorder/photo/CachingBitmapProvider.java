/*
 * Memoizes a delegate's render for each size: every requested size gets its own store entry, and a
 * missing or recycled bitmap is rendered again and put back.
 */
package com.prirovik.videorecorder.bitmaprecorder.photo;

import android.graphics.Bitmap;

import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;
import com.prirovik.videorecorder.bitmaprecorder.cache.BitmapCacheStore;

/**
 * Keeps what its delegate renders in a store, under the key and the size.
 */
public class CachingBitmapProvider implements BitmapProvider {
    private final BitmapCacheStore store;
    private final String key;
    private final BitmapProvider delegate;

    public CachingBitmapProvider(BitmapCacheStore store, String key, BitmapProvider delegate) {
        this.store = store;
        this.key = key;
        this.delegate = delegate;
    }

    @Override
    public Bitmap render(int w, int h) {
        // The key plus the size, e.g. key "a" at 640x480 gives "a_640_480", so one source cached
        // at two sizes keeps two entries.
        String k = key + "_" + w + "_" + h;
        Bitmap bitmap = store.get(k);
        // A recycled bitmap can no longer be drawn, so it counts as a miss.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = delegate.render(w, h);
            store.put(k, bitmap);
        }
        return bitmap;
    }
}
