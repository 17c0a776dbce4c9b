package com.prirovik.player.listener;

/**
 * A PlayerListener to extend.
 */
public class SimplePlayerListener implements PlayerListener {
}
