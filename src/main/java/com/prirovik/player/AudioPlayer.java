/*
 * Wraps one MediaPlayer and keeps its state in flags so play, seekTo, stop and restart can be
 * called at any time. Calls made before the asynchronous prepare finishes are kept in
 * playWhenReady and pendingSeek and replayed by onMediaPrepared. release() drops the MediaPlayer,
 * after which isPrepared() is false.
 */
package com.prirovik.player;

import android.media.MediaPlayer;

import com.prirovik.player.listener.PlaybackListener;
import com.prirovik.player.listener.PlayerListener;

/**
 * Plays one file with MediaPlayer. It prepares in the background from the start; a play or seek
 * asked for before then is done once prepared. A file that cannot be opened leaves no media
 * player, and every call does nothing.
 */
public class AudioPlayer implements com.prirovik.player.core.AudioPlayer {
    private volatile MediaPlayer mediaPlayer;
    /**
     * Do-nothing defaults, so callbacks need no null check before a listener is set.
     */
    protected PlayerListener listener = new PlayerListener() {
    };
    protected PlaybackListener playbackListener = new PlaybackListener() {
    };
    private boolean preparing;
    private boolean prepared;
    private boolean playWhenReady;
    /**
     * -1 means no seek is waiting; only the latest seek asked for before prepare is kept.
     */
    private int pendingSeek = -1;

    public AudioPlayer(String path) {
        open(path);
    }

    protected AudioPlayer() {
    }

    protected void open(String path) {
        MediaPlayer mp = new MediaPlayer();
        mp.setOnPreparedListener(p -> onMediaPrepared());
        mp.setOnCompletionListener(p -> onMediaCompleted());
        try {
            mp.setDataSource(path);
        } catch (Exception e) {
            // mediaPlayer stays null, so isPrepared() never becomes true.
            mp.release();
            return;
        }
        mediaPlayer = mp;
        prepare();
    }

    public void prepare() {
        // preparing makes repeat calls no-ops, and it is never cleared.
        if (mediaPlayer != null && !preparing) {
            preparing = true;
            mediaPlayer.prepareAsync();
        }
    }

    private void onMediaPrepared() {
        prepared = true;
        // The waiting seek is applied before listeners hear onPrepared; e.g. stop() before prepare
        // leaves 0 here.
        if (pendingSeek >= 0) {
            seekTo(pendingSeek);
            pendingSeek = -1;
        }
        listener.onPrepared(mediaPlayer.getDuration());
        listener.onReady();
        // Goes through the overridable play(), so a subclass's play runs here too.
        if (playWhenReady) {
            play();
        }
    }

    private void onMediaCompleted() {
        listener.onCompleted();
        listener.onCompletion();
        playbackListener.onCompleted();
        // The position is read after completion, while the player is still held.
        playbackListener.onCompletion(mediaPlayer.getCurrentPosition());
        playbackListener.onReset();
    }

    protected boolean isPrepared() {
        return prepared && mediaPlayer != null;
    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    @Override
    public void play() {
        // Not prepared: remember to start once prepared; prepared: start now and drop the earlier
        // wish.
        playWhenReady = !isPrepared();
        if (isPrepared()) {
            mediaPlayer.start();
            listener.onStarted();
        }
    }

    public void start() {
        play();
    }

    public void resume() {
        play();
    }

    @Override
    public void pause() {
        playWhenReady = false;
        // pause() is called only on a player that is playing.
        if (isPrepared() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Pauses and goes back to the beginning.
     */
    @Override
    public void stop() {
        pause();
        seekTo(0);
    }

    @Override
    public void restart() {
        // Before prepare both are deferred, and onMediaPrepared seeks to 0 and then plays.
        seekTo(0);
        play();
    }

    @Override
    public void seekTo(int msec) {
        if (isPrepared()) {
            mediaPlayer.seekTo(msec);
        } else {
            pendingSeek = msec;
        }
    }

    @Override
    public void release() {
        // The field is cleared before release so nothing reads a released player, and the flags
        // are reset so a pending play is not carried over.
        MediaPlayer mp = mediaPlayer;
        mediaPlayer = null;
        prepared = false;
        playWhenReady = false;
        if (mp != null) {
            mp.release();
        }
    }

    /**
     * The media player, or null once released.
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
}
