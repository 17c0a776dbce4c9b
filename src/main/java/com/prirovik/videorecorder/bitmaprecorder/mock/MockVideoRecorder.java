/*
 * Plays the target's timeline into one bitmap on the main thread. It takes the position from the
 * uptime clock rather than counting ticks, so a late tick skips ahead instead of slowing playback.
 * start begins at 0 and pause stops the ticks. resume and seek restart the clock from the current
 * position. Reaching the end calls finish. A target must be set before start or seek, as both read
 * its duration.
 */
package com.prirovik.videorecorder.bitmaprecorder.mock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.prirovik.videorecorder.bitmaprecorder.FrameTarget;
import com.prirovik.videorecorder.gl.RecordingListener;

/**
 * Plays the timeline in real time into its bitmap on the main thread, for the preview; it
 * encodes nothing. Listener calls are made directly (all on the main thread), so the onFinished
 * of a stop comes before the onStart of the next start.
 */
public class MockVideoRecorder implements VideoRecorder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks cancels exactly the tick that was posted.
     */
    private final Runnable tick = this::tick;
    private final Bitmap bitmap;
    private final Canvas canvas;
    private final int frameRate;
    private RecordingListener listener;
    private FrameTarget target;
    private Runnable frameListener;
    private boolean recording;
    private boolean paused;
    /** ms of the timeline shown */
    private int position;
    /**
     * The timeline position and the uptime at the moment play last started; each tick computes the
     * position from them.
     */
    private int playedFrom;
    private long playedAt;

    /**
     * bitRate is not used: nothing is encoded.
     */
    public MockVideoRecorder(Bitmap bitmap, int frameRate, int bitRate) {
        this.bitmap = bitmap;
        this.canvas = new Canvas(bitmap);
        this.frameRate = frameRate;
    }

    @Override
    public void setRecordingListener(RecordingListener listener) {
        this.listener = listener;
    }

    @Override
    public void setFrameTarget(FrameTarget target) {
        this.target = target;
    }

    /**
     * The target is the timeline; its getPosition is the time shown.
     */
    public FrameTarget getTimeline() {
        return target;
    }

    @Override
    public void start() {
        // Cancels a tick still pending from an earlier run so that two loops never run at once.
        handler.removeCallbacks(tick);
        recording = true;
        paused = false;
        position = 0;
        if (listener != null) {
            listener.onStart();
        }
        play();
    }

    private void play() {
        playedFrom = position;
        // Restarting the clock here is what makes pause work: time spent paused is never counted.
        playedAt = SystemClock.uptimeMillis();
        tick();
    }

    private void tick() {
        int total = target.getDuration();
        // With playedFrom 2000 and 350 ms since play, the position is 2350. It is capped at the
        // total so that the last tick draws exactly the end.
        position = (int) Math.min(total, playedFrom + SystemClock.uptimeMillis() - playedAt);
        render();
        // The last picture is drawn before finish, so the preview ends on the timeline's end.
        if (position >= total) {
            finish(true);
        } else {
            // The delay is in integer ms, so 30 fps posts every 33 ms; the position still comes
            // from the clock.
            handler.postDelayed(tick, 1000 / frameRate);
        }
    }

    private void render() {
        // draw also stores the position in the target, which is what its getPosition returns.
        target.draw(canvas, position);
        if (frameListener != null) {
            // Runs after the bitmap is drawn so that a view invalidated by it sees the new
            // picture.
            frameListener.run();
        }
        if (listener != null) {
            listener.onProgress(position, target.getDuration());
        }
    }

    private void finish(boolean success) {
        // Cancels any pending tick, so nothing more is drawn after a finish.
        handler.removeCallbacks(tick);
        recording = false;
        paused = false;
        if (listener != null) {
            listener.onFinished(success);
        }
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public void stop(boolean success) {
        // Does nothing unless recording, so onFinished is heard at most once per start.
        if (recording) {
            finish(success);
        }
    }

    @Override
    public void pause() {
        // Pausing keeps the position; the clock is not read again until resume calls play.
        if (recording && !paused) {
            paused = true;
            handler.removeCallbacks(tick);
        }
    }

    @Override
    public void resume() {
        if (recording && paused) {
            paused = false;
            play();
        }
    }

    /**
     * Shows time at once; a playing preview goes on from there.
     */
    @Override
    public void seek(int time) {
        // Clamped to 0..duration: seek(-100) shows 0, and a time past the end shows the end.
        position = Math.max(0, Math.min(time, target.getDuration()));
        // While playing, the clock restarts from the new position and play draws at once through
        // tick. When paused or stopped, only the picture is drawn.
        if (recording && !paused) {
            handler.removeCallbacks(tick);
            play();
        } else {
            render();
        }
    }

    public void rewind() {
        seek(0);
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public int getFrameRate() {
        return frameRate;
    }

    @Override
    public void setOnFrameListener(Runnable listener) {
        frameListener = listener;
    }
}
