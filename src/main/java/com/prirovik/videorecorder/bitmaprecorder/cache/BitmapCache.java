/*
 * Holds a single cache shared by the whole process, sized to an eighth of the maximum heap in
 * bytes.
 */
package com.prirovik.videorecorder.bitmaprecorder.cache;

/**
 * The process-wide bitmap cache: an eighth of the heap.
 */
public class BitmapCache extends BitmapCacheStore {
    private static final BitmapCache INSTANCE = new BitmapCache();

    private BitmapCache() {
        // The min with Integer.MAX_VALUE keeps the long heap size from overflowing the int
        // capacity.
        super((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8));
    }

    public static BitmapCache getInstance() {
        return INSTANCE;
    }
}
