/*
 * Renders two small common views off-screen and inspects their output. CapFirstTextView rewrites
 * its text so only the first letter is upper case. NewMarkLayout paints a red dot near its
 * top-right corner that can be switched off. draw paints a laid-out view onto a fresh ARGB bitmap
 * so single pixels can be checked.
 */
package com.quatatro.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.prirovik.zenutilis.DensityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarkedViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void capFirstTextShowsOnlyItsFirstLetterUpperCaseAndCanBeCleared() {
        CapFirstTextView label = new CapFirstTextView(context, null);
        label.setText("hELLO wORLD");
        // Every other letter is lower-cased, and a null text becomes empty.
        assertEquals("Hello world", label.getText().toString());
        label.setText(null);
        assertEquals("", label.getText().toString());
    }

    @Test
    public void newMarkLayoutDrawsARedDotInItsTopRightCornerUntilTurnedOff() {
        NewMarkLayout layout = new NewMarkLayout(context);
        layout.layout(0, 0, 100, 100);
        // The sample point is 6 dp in from the right and top edges, converted to pixels with
        // DensityUtils.
        int x = 100 - DensityUtils.dpToPx(6);
        int y = DensityUtils.dpToPx(6);
        assertEquals(Color.parseColor("#ffff2b3a"), draw(layout).getPixel(x, y));
        layout.setShowNewMark(false);
        // The same pixel becomes transparent, so nothing else is drawn there once the mark is off.
        assertEquals(Color.TRANSPARENT, draw(layout).getPixel(x, y));
    }

    private static Bitmap draw(View view) {
        // The size comes from the earlier layout call. An unlaid view has zero size, and
        // createBitmap rejects that.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
