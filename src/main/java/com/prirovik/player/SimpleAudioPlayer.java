/*
 * Adds nothing to AudioPlayer; construction opens and starts preparing path.
 */
package com.prirovik.player;

/**
 * The slideshow's soundtrack player.
 */
public class SimpleAudioPlayer extends AudioPlayer {
    public SimpleAudioPlayer(String path) {
        super(path);
    }
}
