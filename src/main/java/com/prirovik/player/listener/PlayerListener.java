/*
 * Callbacks AudioPlayer makes as a file is prepared, started and played to its end; the empty
 * defaults let it keep a do-nothing instance until one is set.
 */
package com.prirovik.player.listener;

/**
 * Player state callbacks, on the main thread; each listener overrides what it needs. Durations
 * are in milliseconds.
 */
public interface PlayerListener {
    /** Prepared: the file can play now. */
    default void onReady() {
    }

    default void onStarted() {
    }

    default void onPrepared(int duration) {
    }

    default void onProgress(int progress) {
    }

    /** Played to the end (onCompletion is the same moment). */
    default void onCompleted() {
    }

    default void onCompletion() {
    }
}
