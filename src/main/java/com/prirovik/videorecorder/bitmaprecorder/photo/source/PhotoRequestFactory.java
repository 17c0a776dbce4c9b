/*
 * Takes its context from BaseApplication.appContext. It builds a photo provider only for a
 * non-null photo with a non-empty folder name and returns null otherwise.
 */
package com.prirovik.videorecorder.bitmaprecorder.photo.source;

import android.text.TextUtils;

import com.quatatro.common.photo.Photo;
import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;
import com.prirovik.videorecorder.bitmaprecorder.photo.BitmapRequestFactory;
import com.prirovik.zenutilis.BaseApplication;

public class PhotoRequestFactory extends BitmapRequestFactory {

    public PhotoRequestFactory(int capacity) {
        super(BaseApplication.appContext, capacity);
    }

    public BitmapProvider providerFor(Photo photo) {
        if(photo != null && !TextUtils.isEmpty(photo.getFolderName())) {
            return createProvider(photo);
        }
        return null;
    }
}
