/*
 * Every method has an empty default, so an implementation overrides only what it needs; progress
 * is a percentage of the part being played.
 */
package com.prirovik.player.listener;

/**
 * Playback position callbacks, on the main thread: progress through the part being played, its
 * end (onCompleted; for the file's end also onCompletion with the position, then onReset once the
 * player can play again).
 */
public interface PlaybackListener {
    default void onProgress(int percentage) {
    }

    default void onCompleted() {
    }

    default void onCompletion(int msec) {
    }

    default void onReset() {
    }
}
