/*
 * Checks that SpeedyLayout moves its highlight background to the tapped speed button and passes
 * that button to the click listener.
 */
package com.ralsato.slideshow.record.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.ralsato.slideshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeedyLayoutTest {

    @Test
    public void aTappedSpeedTakesTheHighlightAndIsReported() {
        SpeedyLayout row = new SpeedyLayout(RuntimeEnvironment.getApplication());
        List<Integer> picked = new ArrayList<>();
        row.setClickListener(view -> picked.add(view.getId()));
        // getCreatedFromResId is the resource Robolectric recorded for the drawable; norm starts
        // out highlighted.
        assertEquals(R.drawable.record_speedy_selected_common_bg, shadowOf(row.findViewById(R.id.norm).getBackground()).getCreatedFromResId());

        row.findViewById(R.id.lapse).performClick();
        assertEquals(List.of(R.id.lapse), picked);
        assertEquals(R.drawable.record_speedy_selected_right_bg, shadowOf(row.findViewById(R.id.lapse).getBackground()).getCreatedFromResId());
        // Losing the highlight leaves norm with a transparent ColorDrawable.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) row.findViewById(R.id.norm).getBackground()).getColor());
    }
}
