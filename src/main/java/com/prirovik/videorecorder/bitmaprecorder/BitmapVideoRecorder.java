/*
 * Runs the whole recording on one worker thread started by start(): for each frame index the
 * FrameTarget draws into the shared bitmap and MjpegAvi.Writer appends it. Callers steer it
 * through state guarded by the object's monitor: pause() and resume() park and wake the worker
 * between frames, stop() ends it, and seek() moves the volatile frame index. setFrameTarget must
 * be called before start(), because the worker reads the target without a null check.
 */
package com.prirovik.videorecorder.bitmaprecorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.prirovik.videorecorder.bitmaprecorder.mock.VideoRecorder;
import com.prirovik.videorecorder.gl.RecordingListener;

import java.io.File;
import java.io.IOException;

import devicecodec.MjpegAvi;

/**
 * Records the timeline into a video file as fast as it can: a worker thread draws each frame into
 * the bitmap and hands it to the codec (frame i shows time i * 1000 / frameRate). The listener
 * hears on the main thread; a cancelled or failed recording leaves no file.
 */
public class BitmapVideoRecorder implements VideoRecorder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String outputPath;
    /**
     * The one bitmap drawn into and written out for every frame, also returned by getBitmap.
     */
    private final Bitmap bitmap;
    private final int frameRate;
    private volatile RecordingListener listener;
    private volatile Runnable frameListener;
    private FrameTarget target;
    private volatile boolean recording;
    private boolean paused;
    private boolean stopping;
    private boolean success;
    /**
     * Index of the next frame to draw; volatile because seek() writes it from another thread.
     */
    private volatile int next;

    /**
     * bitRate is not used: MjpegAvi writes JPEG frames of fixed quality.
     */
    public BitmapVideoRecorder(String outputPath, Bitmap bitmap, int frameRate, int bitRate) {
        this.outputPath = outputPath;
        this.bitmap = bitmap;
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

    @Override
    public synchronized void start() {
        // A second start while recording, which lasts until onFinished is delivered, does nothing.
        if (recording) {
            return;
        }
        recording = true;
        paused = false;
        stopping = false;
        next = 0;
        new Thread(this::record, "BitmapVideoRecorder").start();
    }

    private void record() {
        handler.post(() -> {
            RecordingListener l = listener;
            if (l != null) {
                l.onStart();
            }
        });
        boolean result;
        // The writer is closed when this block ends, before the file is deleted below on failure.
        try (MjpegAvi.Writer writer = new MjpegAvi.Writer(outputPath, bitmap.getWidth(), bitmap.getHeight(), frameRate)) {
            Canvas canvas = new Canvas(bitmap);
            int count = target.getFrameCount();
            int total = target.getDuration();
            // Pause and stop are checked only between frames, so a frame that has begun is always
            // drawn and written.
            while (next < count && waitWhilePaused()) {
                // The long product avoids overflow; e.g. frame 45 at 30 fps is at 1500 ms.
                int time = (int) ((long) next * 1000 / frameRate);
                target.draw(canvas, time);
                writer.writeFrame(bitmap);
                next++;
                Runnable frame = frameListener;
                if (frame != null) {
                    // Runs on the worker thread, just after the frame is written.
                    frame.run();
                }
                // time and total are captured for the main thread; total is the target's duration.
                handler.post(() -> {
                    RecordingListener l = listener;
                    if (l != null) {
                        l.onProgress(time, total);
                    }
                });
            }
            synchronized (this) {
                // Running out of frames gives true; a stop keeps the file only when stop(true)
                // chose success.
                result = !stopping || success;
            }
        } catch (IOException | RuntimeException e) {
            result = false;
        }
        if (!result) {
            // Covers cancelling and any exception from the writer or the target.
            new File(outputPath).delete();
        }
        final boolean finished = result;
        handler.post(() -> {
            // Cleared on the main thread just before onFinished, so start() can run again only
            // after it.
            recording = false;
            RecordingListener l = listener;
            if (l != null) {
                l.onFinished(finished);
            }
        });
    }

    /**
     * False once stopped.
     */
    private synchronized boolean waitWhilePaused() {
        while (paused && !stopping) {
            try {
                // Releases the monitor until resume() or stop() calls notifyAll.
                wait();
            } catch (InterruptedException e) {
                // An interrupt ends the recording as a stop does.
                stopping = true;
            }
        }
        return !stopping;
    }

    /**
     * True until onFinished has been delivered on the main thread.
     */
    @Override
    public boolean isRecording() {
        return recording;
    }

    /**
     * Ends the recording early; with success false it is cancelled and its file deleted.
     */
    @Override
    public synchronized void stop(boolean success) {
        // Only the first stop of a recording counts, so its success choice cannot be overridden.
        if (recording && !stopping) {
            this.success = success;
            stopping = true;
            notifyAll();
        }
    }

    @Override
    public synchronized void pause() {
        paused = true;
    }

    @Override
    public synchronized void resume() {
        paused = false;
        notifyAll();
    }

    /**
     * The next frame recorded is the one at time (ms).
     */
    @Override
    public void seek(int time) {
        // e.g. 1500 ms at 30 fps gives frame 45, which takes effect from the next frame drawn.
        next = (int) ((long) time * frameRate / 1000);
    }

    /**
     * Cancels a running recording without telling the listener.
     */
    public void release() {
        // Listeners are cleared first, so posted progress and onFinished find null and are
        // skipped.
        listener = null;
        frameListener = null;
        stop(false);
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
