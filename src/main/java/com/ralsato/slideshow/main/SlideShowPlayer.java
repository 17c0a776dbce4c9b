/*
 * Wraps one audio clip in a SimpleAudioPlayer and forwards the playback controls to it. The
 * constructor creates a player only for a non-null clip whose file path is non-empty and exists on
 * disk. Otherwise player stays null and every control call does nothing. Once the player reports
 * it is prepared, playback moves to the clip's start offset, and seekTo treats positions as
 * relative to that offset.
 */
package com.ralsato.slideshow.main;

import android.text.TextUtils;

import com.ralsato.slideshow.main.model.AudioClip;
import com.prirovik.player.SimpleAudioPlayer;
import com.prirovik.player.core.AudioPlayer;
import com.prirovik.player.listener.PlayerListener;

import java.io.File;

public class SlideShowPlayer implements PlayerListener {

    /**
     * volatile makes an assignment visible to reads on other threads without locking.
     */
    private volatile AudioPlayer player;

    /**
     * Assigned only just before player, so source and player are both null or both set.
     */
    private AudioClip source;

    public SlideShowPlayer(AudioClip source) {
        if (source == null) {
            return;
        }
        String filePath = source.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        this.source = source;
        player = new SimpleAudioPlayer(filePath);
        // Registering this object routes prepare, start, completion and progress events to the
        // callbacks below.
        player.setListener(this);
    }

    public void play() {
        if (player != null) {
            player.play();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
        }
    }


    /**
     * With no timeline, the position is absolute. With a timeline, start 2000 and end 10000:
     * position 3000 seeks to 5000, and position 9000 gives 11000, which is not below 10000, so it
     * seeks to 10000.
     */
    public void seekTo(int position) {
        if (player != null && source != null) {
            if (source.getTimeline() == null) {
                player.seekTo(position);
            } else {
                // Position is relative to the clip's start and capped at its end
                if (source.getStartTime() + position < source.getEndTime()) {
                    player.seekTo(position + source.getStartTime());
                } else {
                    player.seekTo(source.getEndTime());
                }
            }
        }
    }

    public void restart() {
        if (player != null) {
            player.restart();
        }
    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onPrepared(int duration) {
        // The reported duration is unused. Unlike seekTo, this does not check for a timeline, and
        // a start of 0 or less leaves playback at the beginning.
        if (player != null && source != null) {
            // Jump to the clip's start offset
            if (source.getStartTime() > 0) {
                player.seekTo(source.getStartTime());
            }
        }
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onProgress(int progress) {

    }
}
