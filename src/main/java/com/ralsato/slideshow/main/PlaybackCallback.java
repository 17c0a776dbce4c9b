/*
 * Marker interface that declares no methods.
 */
package com.ralsato.slideshow.main;

public interface PlaybackCallback {
}
