/*
 * Adds no members to FrameSink; FrameComposer implements it.
 */
package com.prirovik.videorecorder.bitmaprecorder.timeline;

import com.prirovik.videorecorder.bitmaprecorder.timeline.callback.FrameSink;

public interface FrameStrategy extends FrameSink {
}
