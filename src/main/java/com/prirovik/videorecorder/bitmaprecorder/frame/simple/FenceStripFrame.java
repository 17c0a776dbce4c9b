/*
 * Only holds the direction enum used by FenceFrame; the private constructor keeps it from being
 * created.
 */
package com.prirovik.videorecorder.bitmaprecorder.frame.simple;

/**
 * The strips of a FenceFrame.
 */
public final class FenceStripFrame {

    /** Where each strip shrinks to. */
    public enum Direction {
        ToLeft, ToTop, ToRight, ToBottom
    }

    private FenceStripFrame() {
    }
}
