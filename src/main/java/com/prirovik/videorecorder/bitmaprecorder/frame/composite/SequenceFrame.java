/*
 * Plays children one after another. It subtracts each child's duration from the time until it
 * reaches the child that contains the time.
 */
package com.prirovik.videorecorder.bitmaprecorder.frame.composite;

import android.graphics.Canvas;

import com.prirovik.videorecorder.bitmaprecorder.frame.Frame;

import java.util.List;

/**
 * Frames played one after another; lasts as long as all of them. A time past the end shows the
 * last frame's end.
 */
public class SequenceFrame extends FrameBase {

    @Override
    public int getDuration() {
        // Its own set duration is ignored; only the children's durations add up.
        int duration = 0;
        for (Frame frame : getFrames()) {
            duration += frame.getDuration();
        }
        return duration;
    }

    @Override
    public void draw(Canvas canvas, int time) {
        List<Frame> frames = getFrames();
        for (int i = 0; i < frames.size(); i++) {
            Frame frame = frames.get(i);
            // With children of 1000 and 2000 ms, time 1500 draws the second child at 500. Time
            // 5000 draws the last child at 4000, which frames using progress clamp to their end.
            // An empty sequence draws nothing.
            if (time < frame.getDuration() || i == frames.size() - 1) {
                frame.draw(canvas, time);
                return;
            }
            time -= frame.getDuration();
        }
    }
}
