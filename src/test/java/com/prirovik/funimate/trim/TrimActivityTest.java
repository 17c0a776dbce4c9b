/*
 * End-to-end tests of the trim screen. In the first, a recorded four-colour clip is picked from
 * the home screen, trimmed with the range handles, played, split into frames for EffectActivity
 * and saved. In the second, a zero-length range and a deleted clip are refused. record() builds
 * the source clip through EffectExporter, open() starts TrimActivity directly with a MyVideo
 * extra, and drag() sends a touch down, move and up to the trim bar. waitFor() mixes real sleeps
 * with main looper time so background work and its callbacks on the main thread both move forward.
 */
package com.prirovik.funimate.trim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prirovik.funimate.effect.EffectActivity;
import com.prirovik.funimate.effect.data.EffectDataHolder;
import com.prirovik.funimate.effect.export.EffectExporter;
import com.prirovik.videorecorder.bitmaprecorder.core.frame.VideoFrame;
import com.prirovik.videos.VideosActivity;
import com.ralsato.slideshow.MediaRows;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.StartProgram;
import com.ralsato.slideshow.api.beans.MyVideo;
import com.ralsato.slideshow.main.LoadActivity;
import com.ralsato.slideshow.preview.PreviewProActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import devicecodec.MjpegAvi;
import stubserver.StorePageServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrimActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each colour fills one second: colour i runs from i s to i+1 s.
     */
    private final int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    @Test
    public void pickedVideoIsTrimmedPlayedAndSavedWithItsOwnSound() throws Exception {
        String video = record();
        List<MediaPlayer> players = new ArrayList<>();
        // Captures every MediaPlayer the app creates, so the test can reach the one the trim
        // screen plays.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Gives the clip a 4000 ms duration and no preparation delay in the shadow player, which
        // is where "Total 4 s" comes from.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(4000, 0));

        // Home screen (its update check asks the stand-in store), Edit video, the picker's one video.
        StorePageServer.publish("com.ralsato.slideshow", "2.3.0");
        MediaRows.set(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoadActivity home = Robolectric.buildActivity(LoadActivity.class).setup().get();
        home.findViewById(R.id.edit_video_layout).performClick();
        // The home screen launches the picker for a result. The test builds VideosActivity from
        // that intent by hand.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        VideosActivity videos = Robolectric.buildActivity(VideosActivity.class, pick.intent).setup().get();
        ListView list = videos.findViewById(R.id.videos_list);
        // The list fills asynchronously, so the click must wait until it has a row.
        waitFor(() -> list.getCount() > 0);
        shadowOf(list).performItemClick(0);
        // Feeding the picker's result back to the home screen makes it start the trim screen for a
        // result, which is read next.
        shadowOf(home).receiveResult(pick.intent, shadowOf(videos).getResultCode(), shadowOf(videos).getResultIntent());
        TrimActivity trim = StartProgram.start(shadowOf(home).getNextStartedActivityForResult().intent);

        // The background comes from the start of the clip, so (8, 8) is red even after blurring.
        int blurred = ((BitmapDrawable) trim.findViewById(R.id.main_bg).getBackground()).getBitmap().getPixel(8, 8);
        assertTrue(Color.red(blurred) > 200 && Color.green(blurred) < 60);
        assertEquals("Total 4 s", ((TextView) trim.findViewById(R.id.durationText)).getText().toString());
        MediaPlayer player = players.get(0);
        assertTrue(player.isPlaying());

        // 1..3 s, then the range plays and stops at its end.
        drag(trim, -1, 0, 0.25);
        drag(trim, 1, 1, 0.75);
        assertEquals("Total 2 s", ((TextView) trim.findViewById(R.id.durationText)).getText().toString());
        assertFalse(player.isPlaying());
        trim.findViewById(R.id.play_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        // Play seeks to the range start, 1000 ms.
        assertEquals(1000, player.getCurrentPosition());
        // 2200 ms covers the 2 s range plus a margin. Playback stops at the range end and the play
        // icon shows again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, trim.findViewById(R.id.play).getVisibility());

        // Next: every third frame of the range (10 a second), the clip's own sound as the music.
        shadowOf(app).clearNextStartedActivities();
        trim.findViewById(R.id.next).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes what it returns, so the found intent is kept in next[0]
        // and later polls do not call it again.
        waitFor(() -> next[0] != null || (next[0] = shadowOf(trim).getNextStartedActivity()) != null);
        assertEquals(EffectActivity.class.getName(), next[0].getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        EffectDataHolder data = EffectDataHolder.getInstance();
        // 2 s at 10 frames a second gives 20 frames.
        assertEquals(20, data.getFrames().size());
        int first = BitmapFactory.decodeFile(data.getFrames().get(0).getPath()).getPixel(8, 8);
        // The range starts at 1 s, inside the green second.
        assertTrue(Color.green(first) > 200 && Color.red(first) < 60);

        // Saved: 2 s of pictures at 30 a second, with 2 s of the clip's sound (8 kHz mono).
        EffectActivity effect = Robolectric.buildActivity(EffectActivity.class, next[0]).setup().get();
        effect.findViewById(R.id.save).performClick();
        PreviewProActivity save = StartProgram.start(shadowOf(effect).getNextStartedActivity());
        waitFor(() -> save.getVideo() != null);
        try (MjpegAvi.Reader saved = new MjpegAvi.Reader(save.getVideo().getVideoFilePath())) {
            // 2 s at 30 frames a second gives 60 frames.
            assertEquals(60, saved.getFrameCount());
            // 32000 bytes: 2 s times 8000 samples a second times 2 bytes per sample.
            assertEquals(2 * 8000 * 2, saved.readAudio().length);
        }
    }

    @Test
    public void aZeroRangeAndAGoneFileAreRefused() throws Exception {
        String video = record();
        TrimActivity trim = open(video);
        // Moving the right handle to the very start leaves a zero-length range.
        drag(trim, 1, 1, 0);
        trim.findViewById(R.id.next).performClick();
        assertEquals("Choose at least one second", ShadowToast.getTextOfLatestToast());
        // No dialog was ever made, so the refusal came before any extraction began.
        assertNull(ShadowDialog.getLatestDialog());

        // Gone before Next: the extraction fails and says so.
        drag(trim, 1, 0, 1);
        new File(video).delete();
        trim.findViewById(R.id.next).performClick();
        waitFor(() -> "The video could not be read".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Nothing was started after the failed read.
        assertNull(shadowOf(trim).getNextStartedActivity());

        // Gone before the trim screen: it closes.
        TrimActivity gone = open(video);
        assertEquals("This video can not be used", ShadowToast.getTextOfLatestToast());
        assertTrue(gone.isFinishing());
    }

    /**
     * Skips the home screen and picker: the intent carries only the MyVideo extra with the path.
     */
    private TrimActivity open(String video) {
        MyVideo myVideo = new MyVideo();
        myVideo.setVideoFilePath(video);
        return Robolectric.buildActivity(TrimActivity.class, new Intent(app, TrimActivity.class).putExtra("MY_VIDEO", myVideo)).setup().get();
    }

    /**
     * Records a second each of red, green, blue and yellow with a 4 s tone, through the effect
     * exporter (the engine's recorder and music merge).
     */
    private String record() throws Exception {
        // Frames sit 1000 ms apart, so the four colours span 4 s, matching the shadow player's
        // duration.
        List<VideoFrame> frames = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            File file = folder.newFile(i + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            frames.add(new VideoFrame(file.getPath(), i * 1000L));
        }
        MyVideo[] made = new MyVideo[1];
        // Only onConvertFinished matters here. It stores the video, and waitFor polls until it
        // arrives or the wait times out.
        new EffectExporter(frames, 64, 48, new File("stubs/stubserver/music/tone-long.wav").getAbsolutePath())
                .exportVideo(new PreviewProActivity.ConvertListener() {
                    public void onConvertStart() {
                    }

                    public void onConvertProgress(int progress) {
                    }

                    public void onConvertFinished(MyVideo video) {
                        made[0] = video;
                    }

                    public void onConvertFailed() {
                    }
                });
        waitFor(() -> made[0] != null);
        return made[0].getVideoFilePath();
    }

    /**
     * Drags the trim bar's left (side -1) or right (1) handle from one fraction of the clip to
     * another.
     */
    private static void drag(TrimActivity trim, int side, double from, double to) {
        View bar = trim.findViewById(R.id.video_interception);
        // Handles are 16 dp wide, turned into pixels. The track is the bar minus both handles, and
        // fraction f maps to x = handle + f × track. The down touch is shifted half a handle
        // outward so it lands on the handle itself. Example: density 1, width 232, track 200. The
        // left handle from 0 to 0.25 goes down at 8 and moves to 66.
        float handle = 16 * bar.getResources().getDisplayMetrics().density;
        float track = bar.getWidth() - 2 * handle;
        // All three events share one timestamp; only their order and x positions matter.
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, (float) (handle + from * track + side * handle / 2), 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, (float) (handle + to * track), 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, (float) (handle + to * track), 10, 0));
    }

    /**
     * Up to 1000 rounds, about 10 s. The final assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }
}
