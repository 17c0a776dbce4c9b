/*
 * Collects the frames a recorder plays into one sequence and draws that sequence at a given time.
 * Frames added later always play after those added earlier. The recorder, when set, supplies the
 * frame rate and the bitmap. Each draw stores the time it was given, so the position can be read
 * back from another thread.
 */
package com.prirovik.videorecorder.bitmaprecorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.prirovik.videorecorder.bitmaprecorder.effect.motion.ZoomEffect;
import com.prirovik.videorecorder.bitmaprecorder.frame.Frame;
import com.prirovik.videorecorder.bitmaprecorder.frame.composite.SequenceFrame;
import com.prirovik.videorecorder.bitmaprecorder.mock.VideoRecorder;

import java.util.List;

/**
 * The timeline a recorder draws: frames one after another.
 */
public class FrameTarget {
    private final SequenceFrame timeline = new SequenceFrame();
    private VideoRecorder recorder;
    /**
     * Written by draw and read by getPosition; volatile so that a reader on another thread sees
     * the last time drawn.
     */
    private volatile int position;

    public void setRecorder(VideoRecorder recorder) {
        this.recorder = recorder;
    }

    public void addFrame(Frame frame) {
        timeline.add(frame);
    }

    /**
     * Appends the frames after those already added.
     */
    public void addFrames(List<Frame> frames) {
        for (Frame frame : frames) {
            timeline.add(frame);
        }
    }

    /**
     * The zoom is appended to the timeline like any other frame, after those already added, and is
     * not laid over them.
     */
    public void setEffect(ZoomEffect effect) {
        addFrame(effect);
    }

    /**
     * Length in ms.
     */
    public int getDuration() {
        return timeline.getDuration();
    }

    /**
     * Frames at the recorder's frame rate.
     */
    public int getFrameCount() {
        int frameRate = recorder != null ? recorder.getFrameRate() : Frame.FRAME_RATE;
        // Widened to long before multiplying so that a long duration times the rate cannot
        // overflow int: 90000 ms at 30 fps gives 2700 frames. Without a recorder, Frame.FRAME_RATE
        // is used.
        return (int) ((long) getDuration() * frameRate / 1000);
    }

    public Bitmap getBitmap() {
        return recorder != null ? recorder.getBitmap() : null;
    }

    /**
     * The time last drawn, in ms.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Clears the canvas to black and draws the timeline at time (ms).
     */
    public void draw(Canvas canvas, int time) {
        position = time;
        // Cleared first so that the previous picture does not show where a frame leaves the canvas
        // uncovered.
        canvas.drawColor(Color.BLACK);
        timeline.draw(canvas, time);
    }
}
