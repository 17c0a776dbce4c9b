/*
 * Drives DisplayVideoActivity through StartProgram.start with a MyVideo extra. For an empty
 * temporary file registered with ShadowMediaPlayer as 75 s long, it checks the seek bar range and
 * the total label. It then checks pausing and playing on a tap, seeking through the bar's
 * listener, and looping at the end. For a path that was never created, the activity must finish
 * with a toast. The media player is reached by reflection through the activity's player field.
 */
package com.ralsato.slideshow.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prirovik.player.VideoPlayer;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.StartProgram;
import com.ralsato.slideshow.api.beans.MyVideo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DisplayVideoActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void playsPausesSeeksAndLoopsTheVideo() throws Exception {
        String path = folder.newFile("video.mp4").getPath();
        // ShadowMediaPlayer plays from registered media info instead of the file's content.
        // MediaInfo(75000, 0) gives a 75000 ms duration and no preparation delay, so the file
        // itself can stay empty.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(75000, 0));
        // The seek bar animation would otherwise move the clock for ever.
        ShadowChoreographer.setPaused(true);
        DisplayVideoActivity screen = open(path);
        assertFalse(screen.isFinishing());
        assertEquals(75000, ((SeekBar) screen.findViewById(R.id.seek_bar)).getMax());
        // 75000 ms is 1 minute 15 seconds, shown as 01:15.
        assertEquals("01:15", ((TextView) screen.findViewById(R.id.total_tv)).getText().toString());
        MediaPlayer player = ((VideoPlayer) ReflectionHelpers.getField(screen, "player")).mediaPlayer();
        assertTrue(player.isPlaying());

        // A tap pauses, a drag seeks, another tap plays on from there.
        screen.findViewById(R.id.playView).performClick();
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.play_iv).getVisibility());
        SeekBar bar = screen.findViewById(R.id.seek_bar);
        // The registered listener is called directly with fromUser true, as a user's drag would
        // call it, instead of moving the thumb. The 30000 ms becomes the player position and the
        // label 00:30.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30000, true);
        // The redrawn label's layout pass holds the queue until the next frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(30000, player.getCurrentPosition());
        assertEquals("00:30", ((TextView) screen.findViewById(R.id.played_tv)).getText().toString());
        screen.findViewById(R.id.playView).performClick();
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, screen.findViewById(R.id.play_iv).getVisibility());

        // At the end it starts again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() < 2000);
    }

    @Test
    public void refusesAMissingFile() throws Exception {
        // The temporary folder exists, but gone.mp4 was never created in it.
        DisplayVideoActivity screen = open(folder.getRoot() + "/gone.mp4");
        assertTrue(screen.isFinishing());
        assertEquals("file not exists", ShadowToast.getTextOfLatestToast());
    }

    private static DisplayVideoActivity open(String path) throws Exception {
        MyVideo video = new MyVideo();
        video.setVideoFilePath(path);
        // Opening through StartProgram.start also prints each screen's views and writes its
        // screenshot.
        return StartProgram.start(new Intent(RuntimeEnvironment.getApplication(), DisplayVideoActivity.class).putExtra("MY_VIDEO", video));
    }
}
