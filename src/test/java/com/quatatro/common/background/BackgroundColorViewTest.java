/*
 * Draws a 48x48 BackgroundColorView with a blue inner colour. It checks that the centre is blue
 * and that a corner pixel stays transparent, which shows the swatch is round rather than square.
 */
package com.quatatro.common.background;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundColorViewTest {

    @Test
    public void drawsItsColourAsARoundSwatch() {
        BackgroundColorView swatch = new BackgroundColorView(RuntimeEnvironment.getApplication());
        swatch.layout(0, 0, 48, 48);
        swatch.setInnerColor(Color.BLUE);
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        swatch.draw(new Canvas(bitmap));
        assertEquals(Color.BLUE, bitmap.getPixel(24, 24));
        // (1, 1) is about 32.5 px from the centre (24, 24), outside a circle of radius 24.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1));
    }
}
