/*
 * Builds bitmap providers in two ways: obtain turns a key into a request, hands it the loader last
 * given to setStrategy if there is one, and wraps it with this factory's single cache store;
 * createProvider returns a photo provider without that wrapping.
 */
package com.prirovik.videorecorder.bitmaprecorder.photo;

import android.content.Context;

import com.quatatro.common.photo.Photo;
import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;
import com.prirovik.videorecorder.bitmaprecorder.cache.BitmapCacheStore;
import com.prirovik.videorecorder.bitmaprecorder.photo.source.PhotoBitmapProvider;

/**
 * <h1>Makes the bitmap providers of picture paths and photos.</h1>
 *
 */

public class BitmapRequestFactory {

    private final Context context;
    private BitmapLoader strategy;
    private BitmapCacheStore cache;

    public BitmapRequestFactory(Context context, int capacity) {
        this.context = context;
        this.cache = new BitmapCacheStore(capacity);
    }

    public void setStrategy(BitmapLoader strategy) {
        this.strategy = strategy;
    }

    /**
     * The strategy is read when obtain runs, so setStrategy must come first for the request to
     * receive it; while it is null, the request's setStrategy is never called.
     */
    public BitmapProvider obtain(String key) {
        BitmapRequest request = newRequest(key);
        if (strategy != null) {
            request.setStrategy(strategy);
        }

        return wrap(request, key);
    }

    public BitmapProvider createProvider(Photo photo){
        return new PhotoBitmapProvider(photo);
    }

    protected BitmapRequest newRequest(String key) {
        return new BitmapRequest(key);
    }

    /**
     * Every provider wrapped by one factory gets the same cache store built in the constructor.
     */
    protected BitmapProvider wrap(BitmapProvider provider, String key) {
        return new CachingBitmapProvider(cache, key, provider);
    }
}
