package com.prirovik.funimate.trim.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlurUtilsTest {

    @Test
    public void blendsAnEdgeAndKeepsFlatAreas() {
        // Left half black, right half white.
        Bitmap half = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
        half.eraseColor(Color.BLACK);
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 10; y++) {
                half.setPixel(x, y, Color.WHITE);
            }
        }
        Bitmap blurred = BlurUtils.blur(RuntimeEnvironment.getApplication(), half, 4);
        assertEquals(40, blurred.getWidth());
        assertEquals(Color.BLACK, blurred.getPixel(2, 5));
        assertEquals(Color.WHITE, blurred.getPixel(37, 5));
        int edge = Color.red(blurred.getPixel(20, 5));
        assertTrue(String.valueOf(edge), edge > 60 && edge < 200);
    }
}
