/*
 * Adds to AudioPlayer a TextureView surface, a start and end window in milliseconds, and an
 * optional PlayCondition that can refuse play(). Because onMediaPrepared calls the overridden
 * play(), a play asked for before prepare also starts the tick, a main-thread Runnable that
 * reposts itself every 100 ms while the player plays. The tick ends the window by pausing and
 * reporting onCompleted.
 */
package com.prirovik.player;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import com.prirovik.player.listener.PlayerListener;

/**
 * Plays a video file onto a TextureView, from the start time (seconds) up to the end time when
 * one is set. It prepares without waiting for the surface, and draws once the surface is there.
 * While playing it reports progress through the part to the PlaybackListener every 100 ms.
 */
public class VideoPlayer extends AudioPlayer implements TextureView.SurfaceTextureListener {

    public interface PlayCondition {
        boolean canPlay();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayCondition playCondition;
    private int startMs;
    private int endMs;

    /**
     * Leaves the player empty until setup is called.
     */
    public VideoPlayer() {
    }

    public VideoPlayer(TextureView view, String path) {
        setup(view, path);
    }

    /**
     * The TextureView reports only a surface that becomes available later, so one already
     * available is attached here directly.
     */
    public void setup(TextureView view, String path) {
        open(path);
        view.setSurfaceTextureListener(this);
        if (view.isAvailable()) {
            onSurfaceTextureAvailable(view.getSurfaceTexture(), view.getWidth(), view.getHeight());
        }
    }

    public void setPlayerListener(PlayerListener listener) {
        setListener(listener);
    }

    public MediaPlayer mediaPlayer() {
        return getMediaPlayer();
    }

    /**
     * The chosen music plays in its own player, so the video's sound is muted.
     */
    public void setMusicPath(String path) {
        // Does nothing when no file could be opened.
        if (getMediaPlayer() != null) {
            getMediaPlayer().setVolume(0f, 0f);
        }
    }

    public void setPlayCondition(PlayCondition playCondition) {
        this.playCondition = playCondition;
    }

    /**
     * Goes to the new start, so that playing goes on from there.
     */
    public void setStartTime(double seconds) {
        // e.g. 12.5 seconds gives 12500 ms; the cast drops fractions of a millisecond.
        startMs = (int) (seconds * 1000);
        rewind();
    }

    public void setEndTime(double seconds) {
        // 0, or any value not after the start, means play to the file's end.
        endMs = (int) (seconds * 1000);
    }

    public void rewind() {
        seekTo(startMs);
    }

    /**
     * Plays from the start time.
     */
    @Override
    public void start() {
        rewind();
        play();
    }

    @Override
    public void play() {
        // A refused play leaves playWhenReady unchanged, so it is not retried when prepared.
        if (playCondition != null && !playCondition.canPlay()) {
            return;
        }
        super.play();
        // Before prepare no tick is posted, and the prepared call back into play posts it;
        // removing first keeps a single tick chain.
        if (isPrepared()) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, 100);
        }
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            MediaPlayer mp = getMediaPlayer();
            // Ends the chain once released or paused; play() starts it again.
            if (mp == null || !mp.isPlaying()) {
                return;
            }
            int position = mp.getCurrentPosition();
            // Without a valid end the window runs to the file's duration.
            int end = endMs > startMs ? endMs : mp.getDuration();
            // Past the end it pauses and does not repost, so the tick stops.
            if (endMs > startMs && position >= endMs) {
                pause();
                playbackListener.onCompleted();
                return;
            }
            // e.g. start 2000, end 6000, position 4000 gives (4000 - 2000) * 100 / 4000 = 50.
            playbackListener.onProgress(end > startMs ? (position - startMs) * 100 / (end - startMs) : 0);
            handler.postDelayed(this, 100);
        }
    };

    @Override
    public void release() {
        // Removed first so no tick runs against the released player.
        handler.removeCallbacks(tick);
        super.release();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        if (getMediaPlayer() != null) {
            // A new Surface wraps the texture each time it becomes available.
            getMediaPlayer().setSurface(new Surface(texture));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Detaches the player before the texture goes; returning true lets the TextureView release
        // the SurfaceTexture itself.
        if (getMediaPlayer() != null) {
            getMediaPlayer().setSurface(null);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
