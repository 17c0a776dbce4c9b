package com.prirovik.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prirovik.player.listener.PlaybackListener;
import com.prirovik.player.listener.PlayerListener;
import com.prirovik.player.view.PlayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Test
    public void trimmedPlaybackStartsAtTheStartTimeAndStopsAtTheEndTime() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/video.mp4"), new ShadowMediaPlayer.MediaInfo(10000, 0));
        List<String> calls = new ArrayList<>();
        VideoPlayer player = new VideoPlayer();
        player.setup(new PlayView(RuntimeEnvironment.getApplication(), null), "/video.mp4");
        player.setListener(new PlayerListener() {
            @Override
            public void onPrepared(int duration) {
                calls.add("prepared " + duration);
            }
        });
        player.setPlaybackListener(new PlaybackListener() {
            @Override
            public void onCompleted() {
                calls.add("completed");
            }
        });
        player.setStartTime(2);
        player.setEndTime(4);
        // Asked before the file is prepared: done once it is.
        player.start();

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.mediaPlayer().isPlaying());
        assertEquals(2000, player.mediaPlayer().getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        assertFalse(player.mediaPlayer().isPlaying());
        assertEquals(List.of("prepared 10000", "completed"), calls);
    }
}
