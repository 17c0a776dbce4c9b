/*
 * Declares the controls of a recorder that renders a frame target's timeline into a bitmap. A
 * caller sets the listener and the target, starts, may pause, resume and seek, and ends with stop
 * and a success flag. The frame listener runs once per drawn frame.
 */
package com.prirovik.videorecorder.bitmaprecorder.mock;

import android.graphics.Bitmap;

import com.prirovik.videorecorder.bitmaprecorder.FrameTarget;
import com.prirovik.videorecorder.gl.RecordingListener;

/**
 * A recorder draws its target's timeline, frame by frame, into its bitmap.
 */
public interface VideoRecorder {

    void setRecordingListener(RecordingListener listener);

    void setFrameTarget(FrameTarget target);

    void start();

    /**
     * True from start until finished or stopped, paused or not.
     */
    boolean isRecording();

    void stop(boolean success);

    void pause();

    void resume();

    /**
     * Moves to time (ms) of the timeline.
     */
    void seek(int time);

    Bitmap getBitmap();

    int getFrameRate();

    /**
     * Run after each frame is drawn into the bitmap (on the recorder's thread).
     */
    void setOnFrameListener(Runnable listener);
}
