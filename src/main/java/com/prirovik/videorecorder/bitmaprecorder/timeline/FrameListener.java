/*
 * Empty interface; FrameSequenceLoader stores one through setListener.
 */
package com.prirovik.videorecorder.bitmaprecorder.timeline;

public interface FrameListener {
}
