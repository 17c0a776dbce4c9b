/*
 * Checks the bar that SlideShowActionBarActivity places around a subclass's content, using a
 * minimal Screen that sets a layout and a title. The test finds both the subclass's view and the
 * bar's title text, and checks that the content sits exactly one bar height down. After
 * hideActionBar and a short idle, the content's top is 0, and a click on the bar's left button
 * finishes the activity.
 */
package com.ralsato.slideshow.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralsato.slideshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SlideShowActionBarActivityTest {

    /** A screen on the bar, as a subclass would make one. */
    public static class Screen extends SlideShowActionBarActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The layout is set after super.onCreate, and the test then finds both R.id.norm and
            // the bar's title in the same window, with the content view offset below the bar.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.record_speedy_layout);
            setTitle("Speed");
        }
    }

    @Test
    public void theScreenSitsBelowItsTitledBarWhoseBackButtonFinishes() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Runs the main-looper tasks due within 100 ms so the bar and content are laid out before
        // positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull(screen.findViewById(R.id.norm));
        assertEquals("Speed", ((TextView) screen.findViewById(R.id.action_bar_title)).getText().toString());
        View content = screen.getSlideShowActionBar().getContentView();
        // The content view's top equals action_bar_height resolved to pixels, so the content
        // starts right under the bar.
        assertEquals(screen.getResources().getDimensionPixelSize(R.dimen.action_bar_height), content.getTop());

        screen.getSlideShowActionBar().hideActionBar();
        // Hiding takes effect through queued work, so another 100 ms of looper time passes before
        // the top is read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, content.getTop());

        screen.findViewById(R.id.action_bar_left).performClick();
        // The click runs synchronously on the test thread, so isFinishing already reflects the
        // finish() it triggered.
        assertTrue(screen.isFinishing());
    }
}
