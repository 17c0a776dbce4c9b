/*
 * Keeps bitmaps by string key in an LruCache whose size is counted in bytes, so the least recently
 * used are evicted once the total passes the capacity.
 */
package com.prirovik.videorecorder.bitmaprecorder.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps by key, least recently used dropped first once their bytes pass the capacity. Safe to
 * use from several threads.
 */
public class BitmapCacheStore {
    private final LruCache<String, Bitmap> cache;

    /**
     * capacity in bytes; 0 keeps nothing.
     */
    public BitmapCacheStore(int capacity) {
        // LruCache rejects a max size of 0 or less, so at least 1 is passed. With capacity 0, any
        // real bitmap is larger than that and is evicted at once.
        cache = new LruCache<String, Bitmap>(Math.max(1, capacity)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts the bytes of the allocation, which can be larger than those of the pixels
                // shown when a bitmap is reused.
                return value.getAllocationByteCount();
            }
        };
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

    /**
     * A null bitmap is not stored.
     */
    public void put(String key, Bitmap bitmap) {
        if (bitmap != null) {
            cache.put(key, bitmap);
        }
    }
}
