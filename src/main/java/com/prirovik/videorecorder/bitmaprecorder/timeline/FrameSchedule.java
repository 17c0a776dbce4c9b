package com.prirovik.videorecorder.bitmaprecorder.timeline;

import com.prirovik.videorecorder.bitmaprecorder.timeline.producer.FrameProducer;

import java.util.List;

/**
 * <h1>Splits the paths into a leading, a middle and a trailing section.</h1>
 *
 */

public class FrameSchedule {

    /** minimum number of paths required */
    int minPaths;
    /** size of the leading section */
    int leadingCount;
    /** size of the trailing section */
    int trailingCount;
    /** size of each step in the middle section */
    int step;

    /**
     * The getters return these lists themselves. Each section runs every producer in its list once
     * per range.
     */
    private List<FrameProducer> leadingFrames;
    private List<FrameProducer> middleFrames;
    private List<FrameProducer> trailingFrames;

    public FrameSchedule(int minPaths, int leadingCount, int trailingCount, int step,
                         List<FrameProducer> leadingFrames, List<FrameProducer> middleFrames,
                         List<FrameProducer> trailingFrames) {
        this.minPaths = minPaths;
        this.leadingCount = leadingCount;
        this.trailingCount = trailingCount;
        this.step = step;
        this.leadingFrames = leadingFrames;
        this.middleFrames = middleFrames;
        this.trailingFrames = trailingFrames;
    }

    public List<FrameProducer> getLeadingFrames() {
        return leadingFrames;
    }

    public List<FrameProducer> getMiddleFrames() {
        return middleFrames;
    }

    public List<FrameProducer> getTrailingFrames() {
        return trailingFrames;
    }

    /**
     * Consecutive middle windows share one index, so each window advances by step - 1. A step
     * below 2 ends the middle section after a single window.
     */
    public int getStep() {
        return step;
    }

    public int getTrailingCount() {
        return trailingCount;
    }

    public int getMinPaths() {
        return minPaths;
    }

    public int getLeadingCount() {
        return leadingCount;
    }
}
