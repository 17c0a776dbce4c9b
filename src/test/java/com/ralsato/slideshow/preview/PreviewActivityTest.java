package com.ralsato.slideshow.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.prirovik.music.beans.Music;
import com.prirovik.videorecorder.bitmaprecorder.BitmapVideoRecorder;
import com.prirovik.videorecorder.bitmaprecorder.FrameTarget;
import com.prirovik.videorecorder.bitmaprecorder.frame.simple.StillFrame;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.StartProgram;
import com.ralsato.slideshow.api.beans.MyVideo;
import com.zentertain.video.medialib.MediaApi;
import com.zentertain.video.medialib.MediaInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final File outputs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "SlideShow");

    @Test
    public void pickedMusicIsMergedIntoANewVideo() throws Exception {
        PreviewActivity screen = open();
        pickMusic(screen, new File("stubs/stubserver/music/tone-up.wav").getAbsolutePath());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.merge_progress_layout).getVisibility());
        waitUntil(screen::isFinishing);
        File[] merged = outputs.listFiles();
        assertEquals(1, merged.length);
        MediaInfo info = new MediaApi().getMediaInfo(merged[0].getPath());
        assertEquals(1.0, info.getDuration(), 1e-9);
        assertTrue(info.hasAudio());
    }

    @Test
    public void musicThatCannotBeDecodedLeavesTheVideoPlaying() throws Exception {
        PreviewActivity screen = open();
        pickMusic(screen, folder.newFile("song.mp3").getPath());
        waitUntil(() -> screen.findViewById(R.id.merge_progress_layout).getVisibility() == View.GONE);
        assertFalse(screen.isFinishing());
        assertEquals(0, outputs.list().length);
    }

    private PreviewActivity open() throws Exception {
        // Frames come only when the test moves the clock (idleFor): the progress bar and the
        // looping video would otherwise keep the main looper busy for ever.
        ShadowChoreographer.setPaused(true);
        String video = folder.getRoot() + "/video.mp4";
        record(video);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MyVideo myVideo = new MyVideo();
        myVideo.setVideoFilePath(video);
        return StartProgram.start(new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("MY_VIDEO", myVideo).putExtra("FROM", "FROM_PHOTO_VIDEO"));
    }

    /** The picker answers a device track at path. */
    private static void pickMusic(PreviewActivity screen, String path) {
        screen.findViewById(R.id.music).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("MUSIC", (android.os.Parcelable) new Music("song", "", path, 3)));
    }

    /** One second of a red picture, made by the engine's file recorder. */
    private static void record(String path) throws Exception {
        BitmapVideoRecorder recorder = new BitmapVideoRecorder(path, Bitmap.createBitmap(32, 32, Bitmap.Config.RGB_565), 30, 32 * 32 * 12);
        FrameTarget target = new FrameTarget();
        target.setRecorder(recorder);
        recorder.setFrameTarget(target);
        StillFrame still = new StillFrame((w, h) -> {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            return bitmap;
        });
        still.setDuration(1000);
        target.addFrame(still);
        recorder.start();
        waitUntil(() -> !recorder.isRecording());
    }

    private static void waitUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }
}
