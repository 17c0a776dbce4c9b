/*
 * Plays three JPEG frames in EffectActivity, checks which frame is on screen after 250 ms, then
 * saves and inspects the written MJPEG AVI. The frames, size and music path go into the
 * EffectDataHolder singleton before the activity is built. Saving starts an intent that
 * StartProgram.start turns into a PreviewProActivity, and the test polls it until its video
 * exists. Native graphics mode makes bitmaps hold real pixels, so colours can be read back.
 */
package com.prirovik.funimate.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.prirovik.funimate.effect.data.EffectDataHolder;
import com.prirovik.videorecorder.bitmaprecorder.core.frame.VideoFrame;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.StartProgram;
import com.ralsato.slideshow.preview.PreviewProActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import devicecodec.MjpegAvi;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void playsTheFramesAndSavesThemWithTheMusicAsAVideo() throws Exception {
        // Paused, so frame callbacks run only as the main looper's clock is advanced, which ties
        // playback to the idleFor calls.
        ShadowChoreographer.setPaused(true);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        List<VideoFrame> frames = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            // 64×48 matches the width and height given to the holder, and (32, 24) below is the
            // centre pixel.
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            File file = folder.newFile(i + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Frames start at 0, 100 and 200 ms: red, green, then blue.
            frames.add(new VideoFrame(file.getPath(), i * 100L));
        }
        EffectDataHolder data = EffectDataHolder.getInstance();
        data.setFrames(frames);
        data.setWidth(64);
        data.setHeight(48);
        data.setMusicPath(new File("stubs/stubserver/music/tone-up.wav").getAbsolutePath());

        EffectActivity effect = Robolectric.buildActivity(EffectActivity.class).setup().get();
        ImageView view = effect.findViewById(R.id.effect_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        int shown = ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(32, 24);
        // 250 ms falls in the blue frame, which starts at 200 ms. The bounds are loose because
        // JPEG is lossy.
        assertTrue(Color.blue(shown) > 200 && Color.red(shown) < 60);

        effect.findViewById(R.id.save).performClick();
        Intent save = shadowOf(effect).getNextStartedActivity();
        assertEquals("FROM_EFFECT_VIDEO", save.getStringExtra("FROM"));
        PreviewProActivity screen = StartProgram.start(save);
        // Up to 500 rounds of 10 ms real sleep plus 10 ms looper time, about 5 s. The real sleep
        // lets work on other threads progress, and the looper time runs its callbacks.
        for (int i = 0; i < 500 && screen.getVideo() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        try (MjpegAvi.Reader video = new MjpegAvi.Reader(screen.getVideo().getVideoFilePath())) {
            // 300 ms at 30 frames a second, the first one red.
            assertEquals(9, video.getFrameCount());
            assertTrue(video.hasAudio());
            byte[] first = video.readFrame(0);
            // The first frame is stored as a JPEG, so it decodes with BitmapFactory and must be
            // red.
            int pixel = BitmapFactory.decodeByteArray(first, 0, first.length).getPixel(32, 24);
            assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60);
        }
    }
}
