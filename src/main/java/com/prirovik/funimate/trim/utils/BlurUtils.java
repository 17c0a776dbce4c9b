/*
 * Copies the source pixels into an int array, blurs the rows into a second array, then blurs the
 * columns back into the first, and writes the result to a new ARGB_8888 bitmap, leaving the source
 * unchanged. Both passes use one routine that walks each line by a stride, so rows use step 1 and
 * columns use step w.
 */
package com.prirovik.funimate.trim.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap in plain Java: a box blur of the given radius, run horizontally then vertically.
 */
public class BlurUtils {

    public static Bitmap blur(Context context, Bitmap source, float radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        // The radius is cut to a whole number and raised to at least 1: 0.4 gives 1 and 2.7 gives
        // 2.
        int r = Math.max(1, (int) radius);
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        pass(pixels, temp, w, h, 1, w, r);
        pass(temp, pixels, h, w, w, 1, r);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Averages each run of length pixels (step apart; runs start lineStep apart) over a window of
     * 2r+1, clamped at the edges.
     */
    private static void pass(int[] in, int[] out, int length, int lines, int step, int lineStep, int r) {
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            long a = 0, red = 0, g = 0, b = 0;
            // Primes the running sums with the window around index 0; with r=2 it reads indices
            // 0,0,0,1,2, because clamp repeats the first pixel.
            for (int i = -r; i <= r; i++) {
                int p = in[base + clamp(i, length) * step];
                a += p >>> 24; red += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                out[base + i * step] = (int) (a / window) << 24 | (int) (red / window) << 16
                        | (int) (g / window) << 8 | (int) (b / window);
                // After pixel i is written, the window slides one place: the pixel at i-r drops
                // out and the one at i+r+1 comes in, both clamped, so each pixel costs four
                // channel updates whatever r is.
                int leaving = in[base + clamp(i - r, length) * step];
                int entering = in[base + clamp(i + r + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                red += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
                g += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
                b += (entering & 0xFF) - (leaving & 0xFF);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
