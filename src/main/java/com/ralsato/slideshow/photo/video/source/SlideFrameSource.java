/*
 * Loads a sequence of frames from a list of paths for one timeline by passing the application
 * context, the paths, a fixed 720 and the given ListFrameSource to the base loader, and overrides
 * newRequest to build a plain BitmapRequest from a path.
 */
package com.ralsato.slideshow.photo.video.source;

import com.ralsato.slideshow.SlideShowApplication;
import com.prirovik.videorecorder.bitmaprecorder.photo.BitmapRequest;
import com.prirovik.videorecorder.bitmaprecorder.photo.ListFrameSource;
import com.prirovik.videorecorder.bitmaprecorder.timeline.FrameSequenceLoader;

import java.util.List;

public class SlideFrameSource extends FrameSequenceLoader {
    public SlideFrameSource(int timeline, List<String> paths, ListFrameSource source) {
        super(SlideShowApplication.getAppContext(), timeline, paths, 720, source);
    }

    @Override
    protected BitmapRequest newRequest(String path) {
        return new BitmapRequest(path);
    }
}
