package com.ralsato.slideshow.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
public class DisplayVideoActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void playsTheVideoWithItsLengthOnTheBar() throws Exception {
        String path = folder.newFile("video.mp4").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(75000, 0));
        // The seek bar animation would otherwise move the clock for ever.
        ShadowChoreographer.setPaused(true);
        DisplayVideoActivity screen = open(path);
        assertFalse(screen.isFinishing());
        assertEquals(75000, ((SeekBar) screen.findViewById(R.id.seek_bar)).getMax());
        assertEquals("01:15", ((TextView) screen.findViewById(R.id.total_tv)).getText().toString());
    }

    @Test
    public void refusesAMissingFile() throws Exception {
        DisplayVideoActivity screen = open(folder.getRoot() + "/gone.mp4");
        assertTrue(screen.isFinishing());
        assertEquals("file not exists", ShadowToast.getTextOfLatestToast());
    }

    private static DisplayVideoActivity open(String path) throws Exception {
        MyVideo video = new MyVideo();
        video.setVideoFilePath(path);
        return StartProgram.start(new Intent(RuntimeEnvironment.getApplication(), DisplayVideoActivity.class).putExtra("MY_VIDEO", video));
    }
}
