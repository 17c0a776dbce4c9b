/*
 * Adds nothing to AudioPlayer; construction opens and starts preparing path.
 */
package com.prirovik.player;

/**
 * Plays the music chosen for a trimmed video.
 */
public class MusicPlayer extends AudioPlayer {
    public MusicPlayer(String path) {
        super(path);
    }
}
