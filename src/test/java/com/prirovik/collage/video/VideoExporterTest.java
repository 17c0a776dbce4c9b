/*
 * Exports one framed photo with a music file through VideoExporter, then waits by real sleeps and
 * main-looper idles until the callback reports. It then opens the written AVI to check its width,
 * frame count and audio, and that the zoom has grown past the photo's border by the last frame.
 */
package com.prirovik.collage.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import com.prirovik.music.beans.Music;
import com.ralsato.slideshow.api.beans.MyVideo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import devicecodec.MjpegAvi;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoExporterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void photoBecomesASevenSecondZoomVideoWithTheMusicAndSuccessIsReported() throws Exception {
        // A white photo with a black border a twentieth wide: the 1.2 zoom crops the border off.
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLACK);
        Bitmap inner = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
        inner.eraseColor(Color.WHITE);
        new Canvas(photo).drawBitmap(inner, 10, 10, null);
        File file = folder.newFile("photo.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the border's edge sharp in the source.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        String tone = new File("stubs/stubserver/music/tone-long.wav").getAbsolutePath();

        VideoExporter exporter = new VideoExporter(file.getPath(), new Music("tone", "", tone, 2));
        List<Object> results = new ArrayList<>();
        // The callback's flag goes to index 0 and the video to index 1.
        exporter.setCallback((succeed, video) -> {
            results.add(succeed);
            results.add(video);
        });
        exporter.startExport();
        // Up to 6000 rounds of 20 ms, about two minutes of sleeping; idling the main looper
        // delivers a callback posted there.
        for (int i = 0; i < 6000 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // If the callback never came, results is empty and this get fails the test.
        assertEquals(true, results.get(0));
        try (MjpegAvi.Reader video = new MjpegAvi.Reader(((MyVideo) results.get(1)).getVideoFilePath())) {
            assertEquals(720, video.getWidth());
            assertEquals(210, video.getFrameCount());
            assertTrue(video.hasAudio());
            Bitmap first = decode(video.readFrame(0));
            // Frames 0 and 209 are the first and last of the 210.
            Bitmap last = decode(video.readFrame(209));
            // Scaled to 720 pixels, the 10-pixel border becomes 36 pixels wide, so x = 8 is black
            // on the first frame. At 1.2 times, a centred crop cuts 72 pixels from each side,
            // beyond the 43-pixel border, so the last frame is white there; the thresholds leave
            // room for JPEG loss.
            assertTrue(Color.red(first.getPixel(8, 360)) < 64);
            assertTrue(Color.red(last.getPixel(8, 360)) > 192);
        }
    }

    private static Bitmap decode(byte[] jpeg) {
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }
}
