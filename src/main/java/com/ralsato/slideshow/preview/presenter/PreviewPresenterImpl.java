/*
 * Merges music into a video on a new worker thread for each call. The result is reported on the
 * main thread to whichever listener the constructor received. The worker field doubles as the
 * cancel signal: stop clears it, and a worker that finds it is no longer current deletes its
 * output and reports nothing. release also drops both listeners, so a report that was already
 * posted reaches no one.
 */
package com.ralsato.slideshow.preview.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ralsato.slideshow.api.beans.MyVideo;
import com.ralsato.slideshow.photo.video.util.AssetCopier;
import com.ralsato.slideshow.preview.view.PreviewCallback;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import devicecodec.PcmAudio;
import devicecodec.MjpegAvi;

/**
 * Merges a music file into a video on a worker thread: the pictures are copied into a new file in
 * the output folder and the music, cut to the video's length, becomes its sound. It reports to a
 * screen (callback.PreviewCallback) or an exporter (view.PreviewCallback) on the main thread.
 */
public class PreviewPresenterImpl implements PreviewPresenter {
    private static final String TAG = "PreviewPresenter";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private com.ralsato.slideshow.preview.callback.PreviewCallback screen;
    private PreviewCallback exporter;
    /**
     * Volatile so that a clear made by stop on the main thread is seen by the worker.
     */
    private volatile Thread worker;

    public PreviewPresenterImpl(com.ralsato.slideshow.preview.callback.PreviewCallback screen) {
        this.screen = screen;
    }

    public PreviewPresenterImpl(PreviewCallback exporter) {
        this.exporter = exporter;
    }

    /**
     * Without music the video is reported as it is.
     */
    @Override
    public void mergeMusic(final String audioPath, final MyVideo video) {
        // The start is reported on the caller's thread, before any work is done.
        if (screen != null) {
            screen.onProcessStart();
        }
        if (exporter != null) {
            exporter.onStart();
        }
        if (TextUtils.isEmpty(audioPath)) {
            // Reported at once on the caller's thread rather than posted.
            report(true, video);
            return;
        }
        // The path is chosen before the thread starts, in the public DCIM SlideShow folder.
        final String output = AssetCopier.createOutputPath();
        worker = new Thread(() -> {
            boolean success = merge(video.getVideoFilePath(), audioPath, output);
            // stop does not interrupt the merge; this check runs only after it ends, and a
            // cancelled run throws its file away. A second mergeMusic call replaces worker, so it
            // cancels the first run the same way.
            if (worker != Thread.currentThread()) {
                new File(output).delete();
                return;
            }
            worker = null;
            MyVideo merged = new MyVideo();
            merged.setVideoFilePath(output);
            // On failure the listener gets null rather than the unfinished video.
            handler.post(() -> report(success, success ? merged : null));
        });
        worker.start();
    }

    private static boolean merge(String videoPath, String audioPath, String output) {
        try (MjpegAvi.Reader in = new MjpegAvi.Reader(videoPath);
             MjpegAvi.Writer out = new MjpegAvi.Writer(output, in.getWidth(), in.getHeight(), in.getFrameRate())) {
            PcmAudio audio = PcmAudio.read(audioPath);
            // Each 16-bit sample becomes two little-endian bytes, so pcm holds twice as many bytes
            // as there are samples.
            byte[] pcm = new byte[audio.samples.length * 2];
            ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(audio.samples);
            for (int i = 0; i < in.getFrameCount(); i++) {
                out.writeFrame(in.readFrame(i));
            }
            int block = audio.channels * 2;
            // The number of sound bytes that spans the video: frames divided by frame rate gives
            // seconds, multiplied by sample rate and bytes per sample frame. For example, 90
            // frames at 30 fps with 44100 Hz stereo gives 90*44100/30*4 = 529200 bytes. The
            // division happens before the multiplication by block.
            long videoBytes = (long) in.getFrameCount() * audio.sampleRate / in.getFrameRate() * block;
            out.setAudioFormat(audio.sampleRate, audio.channels);
            // Music longer than the video is cut; shorter music is written whole.
            out.writeAudio(pcm, 0, (int) Math.min(pcm.length, videoBytes));
            return true;
        } catch (IOException e) {
            Log.w(TAG, "merge failed", e);
            // Only an IOException removes the output here, and the caller then reports failure.
            new File(output).delete();
            return false;
        }
    }

    private void report(boolean success, MyVideo video) {
        if (screen != null) {
            screen.onProcessFinish(success, video);
        }
        if (exporter != null) {
            exporter.onMergeFinished(success, video);
        }
    }

    @Override
    public void stop() {
        worker = null;
    }

    @Override
    public void release() {
        // Clearing worker first cancels any merge still running.
        stop();
        screen = null;
        exporter = null;
    }
}
