/*
 * Opens the preview screen for a one-second red video and checks playback, delete, share, the ad
 * area and adding music. open records the video to external storage, tells ShadowMediaPlayer its
 * length and starts the screen with it as MY_VIDEO. pickMusic answers the screen's music request.
 * waitUntil advances the main looper in 10 ms steps until a condition holds or about five seconds
 * pass. Merged videos land in outputs, which the music cases count.
 */
package com.ralsato.slideshow.preview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import com.prirovik.music.beans.Music;
import com.prirovik.videorecorder.bitmaprecorder.BitmapVideoRecorder;
import com.prirovik.videorecorder.bitmaprecorder.FrameTarget;
import com.prirovik.videorecorder.bitmaprecorder.frame.simple.StillFrame;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.StartProgram;
import com.ralsato.slideshow.api.beans.MyVideo;
import com.ralsato.slideshow.prefs.AdPreferences;
import com.ralsato.slideshow.utils.FileUris;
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
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Merged videos are written here; a successful merge leaves one file and a failed one leaves
     * none.
     */
    private final File outputs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "SlideShow");
    /**
     * The previewed video, whose file and MediaStore row delete must remove.
     */
    private final String video = new File(Environment.getExternalStorageDirectory(), "video.mp4").getPath();

    @Test
    public void theVideoLoopsWithItsClock() throws Exception {
        PreviewActivity screen = open();
        TextView time = screen.findViewById(R.id.time);
        assertEquals(View.VISIBLE, time.getVisibility());
        // No ad fills: the ad area stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.facebook_ad_layout).getVisibility());
        // 2.5 s of a 1 s video: the clock and the player started again at each end.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The video restarted at 1 s and at 2 s, so at 2.5 s the player is 0.5 s into the loop and
        // the clock still shows 00:00.
        assertEquals("00:00", time.getText().toString());
        // Playing the video sets the played-video flag in the ad preferences.
        assertTrue(new AdPreferences(screen).hasPlayedVideo().get());
    }

    @Test
    public void deleteRemovesTheFileAndItsMediaStoreRowOnceConfirmed() throws Exception {
        PreviewActivity screen = open();
        screen.findViewById(R.id.delete).performClick();
        // Delete first asks for confirmation, and nothing is removed until yes is pressed.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.delete_layout).getVisibility());
        screen.findViewById(R.id.yes).performClick();
        assertFalse(new File(video).exists());
        ShadowContentResolver.DeleteStatement row = shadowOf(screen.getContentResolver()).getDeleteStatements().get(0);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.getUri());
        // The row is matched by the file path as its selection argument.
        assertArrayEquals(new String[]{video}, row.getSelectionArgs());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareOffersTheVideoToEveryAppThatTakesOne() throws Exception {
        PreviewActivity screen = open();
        screen.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is the Uri that FileUris gives for the video file, not a raw path.
        assertEquals(FileUris.getUriForFile(screen, new File(video)), stream);
    }

    @Test
    public void aLoadedAdShowsInTheAdArea() throws Exception {
        // The ad is handed in before the screen opens, so it is ready when the screen asks for
        // one.
        AdLoader.handIn(new NativeAppInstallAd() {
            public VideoController getVideoController() { return new VideoController(); }
            public CharSequence getHeadline() { return "Headline"; }
            public CharSequence getCallToAction() { return "Get"; }
            // The ad has no icon, and the screen must still show it.
            public NativeAd.Image getIcon() { return null; }
        });
        PreviewActivity screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.facebook_ad_layout).getVisibility());
        assertEquals("Headline", ((TextView) screen.findViewById(R.id.appinstall_headline)).getText().toString());
    }

    @Test
    public void pickedMusicIsMergedIntoANewVideo() throws Exception {
        PreviewActivity screen = open();
        pickMusic(screen, new File("stubs/stubserver/music/tone-up.wav").getAbsolutePath());
        // The progress layout shows while the merge runs.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.merge_progress_layout).getVisibility());
        // The screen finishes once the merged video is saved and its preview has started.
        waitUntil(screen::isFinishing);
        File[] merged = outputs.listFiles();
        assertEquals(1, merged.length);
        MediaInfo info = new MediaApi().getMediaInfo(merged[0].getPath());
        // The merged video keeps the 1 s length of the video rather than the length of the music.
        assertEquals(1.0, info.getDuration(), 1e-9);
        assertTrue(info.hasAudio());
        // The new video opens in a preview of its own.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(merged[0].getPath(), ((MyVideo) next.getSerializableExtra("MY_VIDEO")).getVideoFilePath());
        // The new preview's player needs media info for the new file, just as open gives it for
        // the first one.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(merged[0].getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        StartProgram.start(next);
        // The second preview, started from the merge, greets the user with the saved toast.
        assertEquals(screen.getString(R.string.preview_new_video_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void musicThatCannotBeDecodedLeavesTheVideoPlaying() throws Exception {
        PreviewActivity screen = open();
        // An empty file named .mp3 cannot be decoded as audio.
        pickMusic(screen, folder.newFile("song.mp3").getPath());
        // The merge has ended once the progress layout hides again.
        waitUntil(() -> screen.findViewById(R.id.merge_progress_layout).getVisibility() == View.GONE);
        assertFalse(screen.isFinishing());
        // No merged file is written, and the screen stays open.
        assertEquals(0, outputs.list().length);
    }

    private PreviewActivity open() throws Exception {
        // Frames come only when the test moves the clock (idleFor): the progress bar and the
        // looping video would otherwise keep the main looper busy for ever.
        ShadowChoreographer.setPaused(true);
        record(video);
        // ShadowMediaPlayer plays only data sources it has info for; here that is 1000 ms,
        // matching the recorded second, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MyVideo myVideo = new MyVideo();
        myVideo.setVideoFilePath(video);
        // FROM_PHOTO_VIDEO is the same FROM value that the editor's export sends to this screen.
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
        // The 32 by 32 RGB_565 bitmap sets the frame size, and the recorder writes its output to
        // path.
        BitmapVideoRecorder recorder = new BitmapVideoRecorder(path, Bitmap.createBitmap(32, 32, Bitmap.Config.RGB_565), 30, 32 * 32 * 12);
        FrameTarget target = new FrameTarget();
        target.setRecorder(recorder);
        // The target and the recorder are linked in both directions before start.
        recorder.setFrameTarget(target);
        // The still frame asks for a bitmap of the size it needs and gets solid red.
        StillFrame still = new StillFrame((w, h) -> {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            return bitmap;
        });
        still.setDuration(1000);
        target.addFrame(still);
        recorder.start();
        // Recording runs off the test thread, and waitUntil idles the looper until it stops.
        waitUntil(() -> !recorder.isRecording());
    }

    private static void waitUntil(BooleanSupplier done) throws Exception {
        // Runs up to 500 rounds of 10 ms. The closing assertion turns a timeout into a failure
        // instead of letting the case carry on.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }
}
