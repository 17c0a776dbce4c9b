/*
 * Each constant decodes a picture file into a new bitmap in two passes. The first reads only the
 * bounds to pick a power-of-two sample size. The second decodes the reduced picture and draws it
 * with filtering onto a fresh canvas, placed as the mode requires. The decoded intermediate is
 * recycled, and the caller owns the result.
 */
package com.prirovik.videorecorder.bitmaprecorder.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The ways a picture file is fitted to a size.
 */
public enum FitMode implements BitmapLoader {
    /** Fits inside w by h keeping the aspect ratio, so one side may come out smaller. */
    CENTER_INSIDE,
    /** Fills w by h keeping the aspect ratio and crops the overflow (opaque result). */
    CENTER_CROP,
    /** As CENTER_CROP, into ARGB_8888 so transparent pixels stay transparent. */
    CENTER_CROP_TRANSPARENT,
    /** Stretches to exactly w by h. */
    FIT_XY;

    @Override
    public Bitmap load(String path, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Unreadable files and non-positive sizes both return null before any pixel memory is
        // allocated.
        if (options.outWidth <= 0 || options.outHeight <= 0 || w <= 0 || h <= 0) {
            return null;
        }
        float sx = w / (float) options.outWidth;
        float sy = h / (float) options.outHeight;
        // Decodes at the largest power-of-two reduction that still leaves a pixel per output pixel.
        float scale = this == CENTER_INSIDE ? Math.min(sx, sy) : Math.max(sx, sy);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // E.g. a 4000x3000 file into 1000x500 with CENTER_CROP: scale = max(0.25, 0.167) = 0.25.
        // Sample size goes 1→2 (0.5 ≤ 1), then 2→4 (1 ≤ 1), then stops (2 > 1), so decoding gives
        // 1000x750.
        while (options.inSampleSize * 2 * scale <= 1) {
            options.inSampleSize *= 2;
        }
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            return null;
        }

        int bw = source.getWidth();
        int bh = source.getHeight();
        RectF dst;
        if (this == FIT_XY) {
            dst = new RectF(0, 0, w, h);
        } else if (this == CENTER_INSIDE) {
            float s = Math.min(w / (float) bw, h / (float) bh);
            // CENTER_INSIDE shrinks the output itself, keeping at least 1 pixel a side: 1000x750
            // into 1000x500 gives s = 0.667 and a 667x500 bitmap.
            w = Math.max(1, Math.round(bw * s));
            h = Math.max(1, Math.round(bh * s));
            dst = new RectF(0, 0, w, h);
        } else {
            // The crop modes scale by the larger ratio and center the picture, so the overflow
            // falls off the canvas on one axis: 1000x750 into 1000x500 keeps s = 1 and draws at
            // top -125.
            float s = Math.max(w / (float) bw, h / (float) bh);
            float left = (w - bw * s) / 2;
            float top = (h - bh * s) / 2;
            dst = new RectF(left, top, left + bw * s, top + bh * s);
        }
        // Only CENTER_CROP uses RGB_565, which has no alpha; every other mode gets ARGB_8888.
        Bitmap result = Bitmap.createBitmap(w, h, this == CENTER_CROP ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
        source.recycle();
        return result;
    }
}
