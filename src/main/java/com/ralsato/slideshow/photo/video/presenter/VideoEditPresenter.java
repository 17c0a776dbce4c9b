/*
 * Holds one AudioClip and a SlideShowPlayer built for it, keeps playback within the clip's start
 * and end times as the video advances, and exports the trimmed audio. setAudioTrack swaps the clip
 * and the player. updateProgress and resumePlayback follow the video position. exportTrimmed gives
 * the caller either the source file or a trimmed copy written on a worker thread, with the results
 * posted back to the main thread.
 */
package com.ralsato.slideshow.photo.video.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralsato.slideshow.StorageFiles;
import com.ralsato.slideshow.main.SlideShowPlayer;
import com.ralsato.slideshow.main.model.AudioClip;
import com.ralsato.slideshow.photo.video.views.PhotoVideoCallback;
import com.ralsato.slideshow.sound.SoundFile;

import java.io.File;
import java.io.IOException;

/**
 * Handles audio track management: loading, playback, trimming.
 */

public class VideoEditPresenter implements VideoFeature {

    private SlideShowPlayer player;
    private AudioClip track;
    private PhotoVideoCallback view;
    /**
     * Absolute time in the clip, startTime plus the video's played time, as last set by
     * updateProgress; resumePlayback compares it with endTime.
     */
    private int position;

    public VideoEditPresenter(PhotoVideoCallback view) {
        this.view = view;
    }

    @Override
    public void start(){
        // Reads the field once into a local so the null check and the call use the same player.
        SlideShowPlayer player = this.player;
        if (player != null) {
            player.play();
        }
    }

    @Override
    public void pause(){
        SlideShowPlayer player = this.player;
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void stop(){
        // Pauses and rewinds the player. The field stays set, and only release() clears it.
        pause();
        SlideShowPlayer player = this.player;
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void release(){
        SlideShowPlayer player = this.player;
        if (player != null) {
            player.release();
            this.player = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void setAudioPath(String path) {
        setAudioTrack(new AudioClip(path));
    }

    @Override
    public String getAudioPath() {
        return null;
    }

    public void setAudioTrack(AudioClip track) {
        // The track is stored before any check; a missing file puts the previous one back.
        AudioClip previous = this.track;
        this.track = track;

        if (track == null) {
            release();
            if (view != null) {
                view.onAudioUnavailable();
            }
            return;
        }

        if (TextUtils.isEmpty(track.getFilePath())) {
            release();
            if (view != null) {
                view.onAudioUnavailable();
            }
            return;
        }

        // A missing file reports unavailable but keeps the previous track and player, unlike the
        // cases above.
        if (!new File(track.getFilePath()).exists()) {
            this.track = previous;
            if (view != null) {
                view.onAudioUnavailable();
            }
            return;
        }

        // A valid file releases the old player before building the new one, so only the newest
        // track is held.
        release();
        player = new SlideShowPlayer(track);
    }

    public void updateProgress(int playedTime, boolean prepare) {
        if (track != null) {
            // Example: startTime 2000 and playedTime 500 give position 2500, and with endTime 2400
            // the player is paused.
            position = track.getStartTime() + playedTime;

            if (prepare) {
                // The seek uses playedTime, not the absolute position.
                player.seekTo(playedTime);
            }

            if (position > track.getEndTime()) {
                player.pause();
            }
        }
    }

    public void resumePlayback() {
        SlideShowPlayer player = this.player;
        // Resumes only while position is before endTime. Once the clip's end has passed, the audio
        // stays paused until updateProgress moves position back.
        if (player != null && position < track.getEndTime()) {
            player.play();
        }
    }

    /**
     * Without a track the callback gets null, and an unedited track gets its own file path. Both
     * are called at once on the caller's thread, and only edited tracks go on to trimAndExport.
     */
    public void exportTrimmed(int timeline, ExportCallback callback) {
        if (track == null) {
            if (callback != null) {
                callback.callback(null);
            }
            return;
        }

        if (!track.hasEdits()) {
            if (callback != null) {
                callback.callback(track.getFilePath());
            }
            return;
        }

        trimAndExport(timeline, callback);
    }

    private void trimAndExport(int timeline, ExportCallback callback) {
        // Here too, a track that needs no trim or has no timeline gets its source path right away,
        // on the caller's thread.
        if (track == null || !track.needsTrim(timeline) || track.getTimeline() == null) {
            if (track != null && callback != null) {
                callback.callback(track.getFilePath());
            }
            return;
        }
        // Start, end and the video length all pass through scaleToTimeline here, so the worker
        // receives values that are already scaled.
        final int startFrame = track.scaleToTimeline(track.getStartTime());
        int frameSpan = track.scaleToTimeline(track.getEndTime()) - startFrame;
        final int totalLength = track.scaleToTimeline(timeline);
        // Bound to the main looper, so the callbacks reach the UI thread from the worker.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> writeTrimmedFile(startFrame, frameSpan, totalLength, handler, callback)).start();
    }

    private void writeTrimmedFile(int trimStart, int trimLength, int totalLength, Handler handler, ExportCallback callback) {
        final SoundFile soundFile = track.getTimeline();
        final File output = new File(StorageFiles.getTempFilePath(track.getFilePath()));
        try {
            // The written length is capped at the total: a span of 300 with a total of 200 writes
            // 200.
            soundFile.writeFile(output, trimStart, Math.min(trimLength, totalLength), totalLength);
            handler.post(() -> notifyCallback(callback, output));
        } catch (IOException e) {
            // If trimming failed, use original file
            if (callback != null) {
                // Like the success callback, this fallback is posted to the UI thread.
                final String source = track.getFilePath();
                handler.post(() -> callback.callback(source));
            }
        }
    }

    private static void notifyCallback(ExportCallback callback, File output) {
        if (callback != null) {
            callback.callback(output.getAbsolutePath());
        }
    }

    public interface ExportCallback {
        void callback(String outputPath);
    }
}
