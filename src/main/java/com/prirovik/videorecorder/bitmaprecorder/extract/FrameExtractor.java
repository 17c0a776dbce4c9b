/*
 * Reads clips of MJPEG AVI files on a new thread and decodes the chosen frames. It scales them
 * down, writes them as numbered JPEG files and hands back a list of VideoFrame with their times.
 * Every listener call is posted to the main thread's handler, so progress, completion and errors
 * arrive there in the order posted. The listener is read when each posted call runs, so it should
 * be set before extract is called.
 */
package com.prirovik.videorecorder.bitmaprecorder.extract;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.prirovik.videorecorder.bitmaprecorder.core.frame.VideoFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import devicecodec.MjpegAvi;

/**
 * Takes the pictures of parts of videos out into JPEG files, on a worker thread; the listener
 * hears on the main thread.
 */
public class FrameExtractor {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;

    public interface Listener {
        void onError(Exception exception);

        /**
         * Fraction done, 0..1.
         */
        void onProgress(double progress);

        /**
         * frameRate is that of the pictures taken.
         */
        void onCompleted(int width, int height, long frameRate, List<VideoFrame> frames);
    }

    /**
     * A part of a video: start and length in seconds.
     */
    public static class Clip {
        final String path;
        final double start;
        final double length;

        public Clip(String path, double start, double length) {
            this.path = path;
            this.start = start;
            this.length = length;
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Writes every step-th picture of the clips into outDir, scaled so that the longer side is at
     * most maxSize.
     */
    public void extract(List<Clip> clips, String outDir, int maxSize, int step) {
        // Each call starts its own thread; two calls run at the same time and share only the
        // listener.
        new Thread(() -> {
            try {
                List<VideoFrame> frames = new ArrayList<>();
                int width = 0;
                int height = 0;
                int frameRate = 0;
                for (Clip clip : clips) {
                    // try-with-resources closes the reader even when a frame fails, before the
                    // error is reported.
                    try (MjpegAvi.Reader reader = new MjpegAvi.Reader(clip.path)) {
                        // The rate is read per clip, and the last clip's rate is the one reported
                        // at the end.
                        frameRate = reader.getFrameRate();
                        // Seconds become frame indices. Start 2.0 s and length 1.5 s at 25 fps
                        // give first 50 and end 88, and end is clamped to the file's frame count.
                        int first = (int) Math.round(clip.start * frameRate);
                        int end = Math.min(reader.getFrameCount(), (int) Math.round((clip.start + clip.length) * frameRate));
                        // Only every step-th frame is taken: with step 5, frames 50, 55 and so on
                        // up to 85.
                        for (int i = first; i < end; i += step) {
                            byte[] jpeg = reader.readFrame(i);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                            // decodeByteArray returns null for data it cannot decode, and that
                            // aborts the whole extraction as an IOException.
                            if (bitmap == null) {
                                throw new IOException("undecodable frame " + i + " of " + clip.path);
                            }
                            // Only shrinks. A 1920x1080 picture with maxSize 960 scales by 0.5 to
                            // 960x540, and a smaller picture keeps its size.
                            float scale = Math.min(1f, maxSize / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
                            if (scale < 1f) {
                                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
                            }
                            // The size reported at the end is that of the last picture written.
                            width = bitmap.getWidth();
                            height = bitmap.getHeight();
                            // Files are numbered across all clips from 00000, so a file's name is
                            // the picture's index in the result.
                            File file = new File(outDir, String.format("%05d.jpg", frames.size()));
                            try (OutputStream out = new FileOutputStream(file)) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            }
                            // frames.size() is read before the add, so the first picture is at 0
                            // ms. At 25 fps with step 5, each later picture is 200 ms after the
                            // one before. Times run on across clips as if the clips played one
                            // after another.
                            frames.add(new VideoFrame(file.getAbsolutePath(), frames.size() * 1000L * step / frameRate));
                            // Progress is within the current clip only. In the example, after
                            // frame 85 it is (85+5-50)/38, above 1, which the min below clamps to
                            // 1.
                            double progress = (i + step - first) / (double) Math.max(1, end - first);
                            handler.post(() -> listener.onProgress(Math.min(1, progress)));
                        }
                    }
                }
                final int w = width;
                final int h = height;
                // The rate of the pictures taken, by integer division: 25 fps with step 5 gives 5.
                final long rate = frameRate / step;
                handler.post(() -> listener.onCompleted(w, h, rate, frames));
            } catch (IOException | RuntimeException e) {
                handler.post(() -> listener.onError(e));
            }
        }, "FrameExtractor").start();
    }
}
