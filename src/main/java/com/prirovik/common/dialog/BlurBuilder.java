/*
 * Keeps a source bitmap and a radius, 1 until setRadius changes it, and build hands both to
 * BlurUtils.blur, returning its bitmap on every call.
 */
package com.prirovik.common.dialog;

import android.graphics.Bitmap;

import com.prirovik.funimate.trim.utils.BlurUtils;

/**
 * Blurs a bitmap with a box blur of the set radius (BlurUtils).
 */
public class BlurBuilder {
    private final Bitmap source;
    private int radius = 1;

    public BlurBuilder(Bitmap source) {
        this.source = source;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public Bitmap build() {
        return BlurUtils.blur(null, source, radius);
    }
}
