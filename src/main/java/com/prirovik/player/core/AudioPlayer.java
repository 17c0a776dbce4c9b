/*
 * Playback controls shared by the players, implemented with MediaPlayer by
 * com.prirovik.player.AudioPlayer; seekTo takes milliseconds.
 */
package com.prirovik.player.core;

import com.prirovik.player.listener.PlayerListener;

/**
 * A player of one audio file.
 */
public interface AudioPlayer {
    void setListener(PlayerListener listener);

    void play();

    void pause();

    void stop();

    void release();

    void seekTo(int msec);

    void restart();
}
