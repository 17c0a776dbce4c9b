package com.prirovik.videorecorder.bitmaprecorder.timeline.callback;

/**
 * Receives what observed frames report. Declares no methods.
 */
public interface FrameSink {
}
