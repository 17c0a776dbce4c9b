/*
 * Drives at most one MediaPlayer preview or one download thread, reporting to a single Listener.
 * load() always calls stop() first, so a new track ends any earlier preview or download, and
 * current plus playing then answer isLoading and isPlaying. A download copies into a uniquely
 * named part file on a worker thread and is renamed to the track's final path only if its task
 * token is still the live one.
 */
package com.prirovik.music.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.prirovik.music.beans.Audio;
import com.prirovik.music.beans.Music;
import com.ralsato.slideshow.StorageFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Previews one track at a time, or gets it onto the device (StorageFiles.getMusicPath) to hand it
 * over. A track already there, or a device track, is handed over at once. Every listener call is
 * made on the main thread; stop() drops whatever runs, and a stopped download leaves no file.
 */
public class AudioDownloader {

    public interface Listener {
        void onDownloadStart();

        void onDownloadProgress(int percentage);

        void onDownloadComplete(Audio audio);

        void onDownloadFailed();

        void onPlayStarted();

        void onPlayCompleted();
    }

    private final Listener listener;
    /**
     * Brings worker-thread progress and results back to the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * current is the track being prepared, played or downloaded; playing becomes true only once
     * the player has actually started.
     */
    private Audio current;
    private boolean playing;
    private MediaPlayer player;
    /** The running download; replaced or cleared when it is stopped. */
    private volatile Object task;

    public AudioDownloader(Listener listener) {
        this.listener = listener;
    }

    /**
     * Plays the track (download false) or fetches it (download true). A null track does nothing.
     */
    public void load(Audio audio, boolean download) {
        if (audio == null) {
            return;
        }
        // Ends the earlier preview or download so at most one runs.
        stop();
        if (download) {
            fetch((Music) audio);
        } else {
            play((Music) audio);
        }
    }

    private void play(Music music) {
        // Set before preparing, so isLoading reports true until the prepared callback sets
        // playing.
        current = music;
        File file = new File(StorageFiles.getMusicPath(music));
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            mp.start();
            playing = true;
            listener.onPlayStarted();
        });
        player.setOnCompletionListener(mp -> endPlayback());
        // Returning true marks the error handled, so MediaPlayer does not also call the completion
        // listener and onPlayCompleted fires once.
        player.setOnErrorListener((mp, what, extra) -> {
            endPlayback();
            return true;
        });
        try {
            // A downloaded or device file plays from disk; otherwise the track is streamed.
            player.setDataSource(file.exists() ? file.getPath() : music.getDownloadUrl());
            // Prepares without blocking; onPlayStarted comes from the prepared callback.
            player.prepareAsync();
        } catch (Exception e) {
            endPlayback();
        }
    }

    /**
     * Common end for completion, errors and failed setup: releases the player through stop(), then
     * tells the listener.
     */
    private void endPlayback() {
        stop();
        listener.onPlayCompleted();
    }

    private void fetch(final Music music) {
        final File file = new File(StorageFiles.getMusicPath(music));
        // An existing file skips onDownloadStart and current stays unset, so isLoading is false
        // for it.
        if (file.exists()) {
            listener.onDownloadComplete(music);
            return;
        }
        current = music;
        // A fresh token per download; stop() or a later download replaces the task field, and the
        // worker and posted callbacks compare against it to learn they are stale.
        final Object task = new Object();
        this.task = task;
        listener.onDownloadStart();
        // The nanoTime suffix keeps two downloads of the same track from writing one part file.
        final File part = new File(file.getPath() + "." + System.nanoTime() + ".part");
        new Thread(() -> {
            boolean done = copy(music.getDownloadUrl(), part, task);
            handler.post(() -> {
                // Stopped or superseded: the listener is not told and the partial file is removed.
                if (this.task != task) {
                    part.delete();
                    return;
                }
                this.task = null;
                current = null;
                // A failed copy and a failed rename both end in onDownloadFailed with the part
                // file deleted.
                if (done && part.renameTo(file)) {
                    listener.onDownloadComplete(music);
                } else {
                    part.delete();
                    listener.onDownloadFailed();
                }
            });
        }).start();
    }

    private boolean copy(String url, File part, Object task) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // -1 when the server sends no length, which keeps progress at 0.
            long length = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long copied = 0;
                int shown = -1;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    // Checked before each write, so stop() ends the copy within one 8192-byte
                    // buffer.
                    if (this.task != task) {
                        return false;
                    }
                    out.write(buffer, 0, n);
                    copied += n;
                    // copied is a long, so the product does not overflow; e.g. 24576 of 1000000
                    // bytes gives 2.
                    final int percentage = length > 0 ? (int) (copied * 100 / length) : 0;
                    // Only a changed value is posted, so a download posts at most 101 progress
                    // updates.
                    if (percentage != shown) {
                        shown = percentage;
                        handler.post(() -> {
                            // Drops progress that arrives after the download was stopped or
                            // replaced.
                            if (this.task == task) {
                                listener.onDownloadProgress(percentage);
                            }
                        });
                    }
                }
            }
            return true;
        } catch (IOException | RuntimeException e) {
            // Any I/O or runtime failure, such as a malformed URL, counts as a failed copy.
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void stop() {
        // Clearing task makes a running download stop and discard its file; stop() calls no
        // listener.
        task = null;
        current = null;
        playing = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public boolean isLoading(Audio audio) {
        // Compared by identity, so only the Audio instance that was loaded counts.
        return audio != null && audio == current && !playing;
    }

    public boolean isPlaying(Audio audio) {
        return audio != null && audio == current && playing;
    }

    public void release() {
        stop();
    }
}
