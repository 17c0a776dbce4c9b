package com.ralsato.slideshow.utils;

/**
 * Holds shared constants only: the crop modes and the music fade window in milliseconds.
 */
public class SizeLimits {

    public enum CropMode {ORIGINAL, SQUARE}

    public static final int FADE_MS = 250;
}
