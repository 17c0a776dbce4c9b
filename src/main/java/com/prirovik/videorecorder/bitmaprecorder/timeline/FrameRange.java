package com.prirovik.videorecorder.bitmaprecorder.timeline;

import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>A range of path indices handed to a frame producer.</h1>
 *
 */

public class FrameRange implements FrameHolder {
    /** loader providing the paths */
    FrameSequenceLoader loader;
    /** start index of the range */
    int start;
    /** end index of the range */
    int end;

    /**
     * Stores the indices as given, with no check against the loader's path count.
     */
    public FrameRange(FrameSequenceLoader loader, int start, int end) {
        this.loader = loader;
        this.start = start;
        this.end = end;
    }

    /**
     * The pictures of the range's paths, in order, from the loader.
     */
    public List<BitmapProvider> getProviders() {
        List<BitmapProvider> providers = new ArrayList<>();
        for (int i = start; i < end; i++) {
            providers.add(loader.obtain(loader.getPath(i)));
        }
        return providers;
    }
}
