package com.ralsato.slideshow.photo.video.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.ralsato.slideshow.R;
import com.ralsato.slideshow.photo.video.transition.Transition;
import com.ralsato.slideshow.photo.video.transition.TransitionRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TransitionAdapterTest {

    @Test
    public void selectingMarksOnlyThatTransitionAndAClickReportsItsPosition() {
        TransitionAdapter adapter = new TransitionAdapter(RuntimeEnvironment.getApplication());
        List<Transition> all = TransitionRegistry.getAll();
        adapter.setItems(all);
        List<Integer> clicked = new ArrayList<>();
        adapter.setOnTransitionClickListener((view, position) -> clicked.add(position));

        adapter.select(2);
        adapter.select(4);
        assertEquals(all.get(4), adapter.getSelectedItem());
        assertFalse(all.get(2).isEnabled());

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        TransitionAdapter.TransitionViewHolder row = adapter.createHolder(parent, 0);
        adapter.bind(row, 4);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.border).getVisibility());
        row.itemView.findViewById(R.id.container).performClick();
        assertEquals(List.of(4), clicked);
        assertTrue(all.get(4).isEnabled());
    }
}
