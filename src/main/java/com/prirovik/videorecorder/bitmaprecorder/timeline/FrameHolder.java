/*
 * Marker interface with no members; FrameRange and FrameSequenceLoader implement it.
 */
package com.prirovik.videorecorder.bitmaprecorder.timeline;

public interface FrameHolder {
}
