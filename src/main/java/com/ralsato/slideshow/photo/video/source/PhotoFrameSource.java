/*
 * Binds the application context and a timeline to the base factory; loadFrame passes a path
 * straight to obtain and returns the resulting BitmapProvider.
 */
package com.ralsato.slideshow.photo.video.source;

import com.ralsato.slideshow.SlideShowApplication;
import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;
import com.prirovik.videorecorder.bitmaprecorder.photo.BitmapRequestFactory;

public class PhotoFrameSource extends BitmapRequestFactory {
    public PhotoFrameSource(int timeline) {
        super(SlideShowApplication.getAppContext(), timeline);
    }

    public BitmapProvider loadFrame(String path) {
        return obtain(path);
    }

}
