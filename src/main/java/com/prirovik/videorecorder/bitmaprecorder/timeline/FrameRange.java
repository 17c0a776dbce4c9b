package com.prirovik.videorecorder.bitmaprecorder.timeline;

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
}
