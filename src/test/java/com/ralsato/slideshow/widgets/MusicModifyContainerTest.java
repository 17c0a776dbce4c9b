/*
 * Drives MusicModifyContainer around the default AudioClip. Trim-handle drags, fade toggles, the
 * volume bar and mute must reach the clip only when submit runs, and a trim shorter than one
 * second is refused with a toast. setUp builds the container and attaches the clip before each
 * test, and release() frees it after each one.
 */
package com.ralsato.slideshow.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.ralsato.slideshow.R;
import com.ralsato.slideshow.main.model.AudioClip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MusicModifyContainerTest {
    private MusicModifyContainer container;
    private AudioClip clip;
    /**
     * Counts calls to the modify listener, which means accepted submits.
     */
    private int submits;

    @Before
    public void openTheClip() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new MusicModifyContainer(activity);
        activity.setContentView(container);
        clip = AudioClip.createDefault(activity);
        // Robolectric's shadow MediaPlayer only accepts data sources registered this way, here
        // with the clip's duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getFilePath()), new ShadowMediaPlayer.MediaInfo(clip.getDuration(), 0));
        container.setOnModifyListener(() -> submits++);
        container.setAudioClip(clip);
        // Lets the main-thread work posted by setAudioClip run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @After
    public void release() {
        container.release();
    }

    /**
     * A press at x = 100, a move by dx and a release, 10 ms apart, then an idle so that posted
     * updates land.
     */
    private static void drag(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100 + dx, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100 + dx, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theTrimHandlesGiveTheClipsStartAndEnd() throws Exception {
        // The waveform's file is decoded off the main thread and becomes the clip's timeline,
        // which the export's trim needs.
        for (int i = 0; i < 100 && clip.getTimeline() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(clip.getTimeline());

        MusicTrimView trimView = container.findViewById(R.id.music_trim_view);
        assertEquals(View.VISIBLE, trimView.getVisibility());
        // The track is the view's width minus one indicator width at each end, which is the span
        // the handles cover.
        float track = trimView.getWidth() - 2 * trimView.getIndicatorWidth();
        drag(container.findViewById(R.id.left_crop), 40);
        drag(container.findViewById(R.id.right_crop), -60);
        container.submit();

        assertEquals(1, submits);
        // 184242 ms is the clip's full length. With a 400 px track, a 40 px drag gives 40 / 400 ×
        // 184242 = 18424 ms; the delta of 1 allows for rounding.
        assertEquals((int) (40 / track * 184242), clip.getStartTime(), 1);
        // The right handle moved 60 px in, so the end sits at (track − 60) / track of the length.
        assertEquals((int) ((track - 60) / track * 184242), clip.getEndTime(), 1);
    }

    @Test
    public void fadeAndVolumeReachTheClip() {
        // Fade-out tapped twice toggles back off, while fade-in stays on.
        container.findViewById(R.id.fade_in_tv).performClick();
        container.findViewById(R.id.fade_out_tv).performClick();
        container.findViewById(R.id.fade_out_tv).performClick();
        ((SeekBar) container.findViewById(R.id.voice_seek_bar)).setProgress(40);
        container.submit();
        assertTrue(clip.isFadeIn());
        assertFalse(clip.isFadeOut());
        assertEquals(40, clip.getVolume());

        // Mute, then unmute back to the level before.
        container.findViewById(R.id.voice_iv).performClick();
        container.submit();
        assertEquals(0, clip.getVolume());
        container.findViewById(R.id.voice_iv).performClick();
        container.submit();
        assertEquals(40, clip.getVolume());
    }

    @Test
    public void aClipUnderOneSecondIsRefused() {
        MusicTrimView trimView = container.findViewById(R.id.music_trim_view);
        // Dragging the right handle left by the whole width pulls the end to the start or before
        // it, which leaves under a second.
        drag(container.findViewById(R.id.right_crop), -trimView.getWidth());
        container.submit();

        // A refused submit does not call the listener, leaves the end at the full length, and
        // shows the duration toast.
        assertEquals(0, submits);
        assertEquals(184242, clip.getEndTime());
        assertEquals(container.getResources().getString(R.string.slideshow_music_duration), ShadowToast.getTextOfLatestToast());
    }
}
