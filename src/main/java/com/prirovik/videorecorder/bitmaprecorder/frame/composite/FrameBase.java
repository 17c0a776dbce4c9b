/*
 * Holds child frames that all play from the same time, the first added drawn at the bottom, and
 * lets a subclass skip drawing them through onFrame.
 */
package com.prirovik.videorecorder.bitmaprecorder.frame.composite;

import android.graphics.Canvas;

import com.prirovik.videorecorder.bitmaprecorder.frame.Frame;

import java.util.ArrayList;
import java.util.List;

/**
 * Frames played at the same time, drawn in the order added (the first at the bottom). Lasts as
 * long as the longest of them.
 */
public class FrameBase extends Frame {
    private final List<Frame> frames = new ArrayList<>();

    public void add(Frame frame) {
        frames.add(frame);
    }

    protected List<Frame> getFrames() {
        return frames;
    }

    @Override
    public int getDuration() {
        // The duration is the largest of its own set duration and every child's: a base set to
        // 1000 with a 3000 ms child lasts 3000.
        int duration = super.getDuration();
        for (Frame frame : frames) {
            duration = Math.max(duration, frame.getDuration());
        }
        return duration;
    }

    @Override
    public void draw(Canvas canvas, int time) {
        // Time becomes a picture index at the fixed rate, so 500 ms is index 15. The count comes
        // from this frame's duration.
        if (onFrame(time * FRAME_RATE / 1000, getFrameCount())) {
            for (Frame frame : frames) {
                frame.draw(canvas, time);
            }
        }
    }

    /**
     * Called for each picture drawn, with its index in this frame and this frame's count; the
     * children are drawn when it returns true.
     */
    public boolean onFrame(int idx, int count) {
        // The base draws every picture; a subclass overrides this to skip some.
        return true;
    }
}
