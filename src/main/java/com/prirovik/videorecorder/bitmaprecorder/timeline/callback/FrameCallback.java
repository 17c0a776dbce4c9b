/*
 * Wraps a FrameSink and keeps it in a final field; it adds no behaviour of its own.
 */
package com.prirovik.videorecorder.bitmaprecorder.timeline.callback;

/**
 * The sink handed to observed frames, standing for the sink it wraps.
 */
public class FrameCallback implements FrameSink {
    private final FrameSink sink;

    public FrameCallback(FrameSink sink) {
        this.sink = sink;
    }
}
