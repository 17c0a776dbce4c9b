package com.ralsato.slideshow.utils;

/**
 * Holds shared constants only. Nothing in this class checks maxSize.
 */
public class SizeLimits {

    public enum CropMode {ORIGINAL, SQUARE}

    public static final int maxSize = 250;
}
