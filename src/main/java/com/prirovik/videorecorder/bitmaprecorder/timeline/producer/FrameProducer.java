/*
 * Declares one step that builds a Frame from a FrameRange; any failure reaches the caller as a
 * checked exception.
 */
package com.prirovik.videorecorder.bitmaprecorder.timeline.producer;

import com.prirovik.videorecorder.bitmaprecorder.frame.Frame;
import com.prirovik.videorecorder.bitmaprecorder.timeline.FrameRange;

/**
 * Makes a frame from a range of a loader's paths.
 */
public interface FrameProducer {

    Frame produce(FrameRange range) throws Exception;
}
