/*
 * Robolectric tests for two sticker editing widgets, fed with synthetic touch gestures.
 * RangeSeekBar sets a sticker's time range. TextStickerView is a text sticker that can be tapped,
 * dragged and deleted. openEditor builds a 300x300 picture frame above a vertical list of range
 * rows. touch() turns coordinate pairs into a DOWN, MOVE and UP sequence. Every listener and
 * callback appends a line to calls, so each test can assert the exact order in which events
 * arrived.
 */
package com.ralsato.slideshow.main.sticker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralsato.slideshow.R;
import com.ralsato.slideshow.widgets.TextDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerPartsTest {
    private Activity activity;
    private LinearLayout rows;
    private FrameLayout picture;
    /**
     * Records callback descriptions in arrival order; both tests compare it with an expected list
     * at the end.
     */
    private final List<String> calls = new ArrayList<>();

    /** The editor: the text stickers' context and callback. */
    private class Editor extends ContextWrapper implements TextStickerView.Callback {
        /**
         * Wraps the activity field, so an Editor can only be made after openEditor has run.
         */
        Editor() {
            super(activity);
        }

        @Override
        public void onTextStickerClicked(TextStickerView view) {
            // Logs the text as it is at the moment of the callback, so the log shows whether the
            // click came before or after the edit.
            calls.add("clicked " + view.getText());
        }

        @Override
        public void onTextStickerDeleted(TextStickerView view) {
            calls.add("deleted " + view.getText());
        }
    }

    @Before
    public void openEditor() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        picture = new FrameLayout(activity);
        root.addView(picture, new LinearLayout.LayoutParams(300, 300));
        rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        root.addView(rows);
        activity.setContentView(root);
    }

    /**
     * Coordinates come as x,y pairs: the first pair is DOWN, the last is UP and any pairs between
     * are MOVE, each timed i ms after the start. Three pairs give DOWN, MOVE, UP. A single pair
     * would send only DOWN.
     */
    private static void touch(View view, float... xs) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xs[i], xs[i + 1], 0));
        }
    }

    @Test
    public void aStickerRowsThumbsSetItsTimeRange() {
        View row = activity.getLayoutInflater().inflate(R.layout.item_sticker_range, null);
        rows.addView(row);
        RangeSeekBar bar = row.findViewById(R.id.item_sticker_range_seek_bar);
        bar.setRange(0, 100);
        bar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar seekBar, RangeSeekBar.SeekBarState state, int value, float min, float max) {
                // The editor finds the sticker by the row's index.
                calls.add(state + " " + value + " row " + rows.indexOfChild((View) seekBar.getParent()));
            }

            @Override
            public void onRangeSettled(RangeSeekBar seekBar, float min, float max) {
                calls.add("settled " + Math.round(min) + "-" + Math.round(max));
            }
        });
        // Idles for layout so the bar has a real width and height to compute touch points from.
        shadowOf(Looper.getMainLooper()).idle();
        float y = bar.getHeight() / 2f;
        // Treats 10 dp at each end as padding, so value v of the range 0 to 100 sits at edge +
        // track * v / 100; 75 is at edge + 0.75 track.
        float edge = 10 * activity.getResources().getDisplayMetrics().density;
        float track = bar.getWidth() - 2 * edge;

        // Dragging the right thumb from the end to 75 reports RIGHT 100 on DOWN and RIGHT 75 on
        // MOVE. The UP at the same point only reports settled 0-75.
        touch(bar, edge + track, y, edge + track * 0.75f, y, edge + track * 0.75f, y);
        touch(bar, edge, y, edge + track * 0.25f, y, edge + track * 0.25f, y);
        assertArrayEquals(new float[]{25, 75}, bar.getCurrentRange(), 0.01f);
        // A thumb stops at the other one.
        touch(bar, edge + track * 0.25f, y, edge + track, y, edge + track, y);
        assertArrayEquals(new float[]{75, 75}, bar.getCurrentRange(), 0.01f);
        assertEquals(List.of("RIGHT 100 row 0", "RIGHT 75 row 0", "settled 0-75", "LEFT 0 row 0", "LEFT 25 row 0",
                "settled 25-75", "LEFT 25 row 0", "LEFT 75 row 0", "settled 75-75"), calls);
    }

    @Test
    public void aTextStickerIsTappedEditedAndDeleted() {
        TextStickerView sticker = new TextStickerView(new Editor(), "Hello");
        picture.addView(sticker);
        shadowOf(Looper.getMainLooper()).idle();
        // Starts centred on the picture, its size in sp for the export's scaling.
        Rect rect = sticker.getStickerRect();
        assertEquals(150, rect.centerX(), 1);
        assertEquals(150, rect.centerY(), 1);
        assertEquals(24, sticker.getTextSize(), 0.01f);

        float cx = sticker.getWidth() / 2f;
        float cy = sticker.getHeight() / 2f;
        // DOWN, MOVE and UP at one point count as a tap, which logs "clicked Hello".
        touch(sticker, cx, cy, cx, cy, cx, cy);
        // The test opens the TextDialog itself, filled with the sticker's current text and
        // confirming into setText.
        TextDialog dialog = new TextDialog(activity);
        dialog.setText(sticker.getCharSequenceText());
        dialog.setOnConfirmListener(sticker::setText);
        dialog.show();
        assertEquals("Hello", ((EditText) dialog.findViewById(R.id.text_edit)).getText().toString());
        ((EditText) dialog.findViewById(R.id.text_edit)).setText("Bye");
        dialog.findViewById(R.id.ok).performClick();
        // OK closes the dialog and passes the new text to the sticker.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Bye", sticker.getText());

        // A drag moves it and is no tap; the delete handle sits at the top left.
        shadowOf(Looper.getMainLooper()).idle();
        rect = sticker.getStickerRect();
        touch(sticker, cx, cy, cx + 40, cy + 30, cx + 40, cy + 30);
        // The expected rectangle is the old one shifted by the drag distance of 40 by 30.
        rect.offset(40, 30);
        assertEquals(rect, sticker.getStickerRect());
        // A touch at 12 dp in from both edges lands on the top-left delete handle and fires
        // onTextStickerDeleted.
        float radius = 12 * activity.getResources().getDisplayMetrics().density;
        touch(sticker, radius, radius, radius, radius, radius, radius);
        // The drag added no click, so only the first tap and the delete appear in the log.
        assertEquals(List.of("clicked Hello", "deleted Bye"), calls);
        // Deleting only reports to the callback; the view stays attached to the picture.
        assertSame(picture, sticker.getParent());
    }
}
