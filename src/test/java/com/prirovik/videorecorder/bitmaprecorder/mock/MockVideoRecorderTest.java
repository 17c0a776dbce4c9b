/*
 * Plays a two-second timeline, one red and one blue StillFrame of 1000 ms each, through
 * MockVideoRecorder. Time is advanced with Robolectric's idleFor on the main looper. The recorder,
 * a MockRecorderView and a FrameTarget are wired to each other before start. The listener keeps
 * the latest progress position and records start and finish events. The test checks play, pause,
 * seek while paused, resume to the end, and restarting.
 */
package com.prirovik.videorecorder.bitmaprecorder.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.prirovik.videorecorder.bitmaprecorder.FrameTarget;
import com.prirovik.videorecorder.bitmaprecorder.frame.simple.StillFrame;
import com.prirovik.videorecorder.bitmaprecorder.photo.source.PhotoRequestFactory;
import com.prirovik.videorecorder.gl.RecordingListener;
import com.quatatro.common.photo.Photo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MockVideoRecorderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> events = new ArrayList<>();
    /**
     * Latest position passed to onProgress, written from the listener.
     */
    private int position;

    @Test
    public void playsPausesSeeksAndFinishes() throws Exception {
        // One second of red, then one second of blue.
        PhotoRequestFactory photos = new PhotoRequestFactory(1 << 20);
        StillFrame red = new StillFrame(photos.providerFor(photo(Color.RED)));
        red.setDuration(1000);
        StillFrame blue = new StillFrame(photos.providerFor(photo(Color.BLUE)));
        blue.setDuration(1000);
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.RGB_565);
        MockVideoRecorder recorder = new MockVideoRecorder(bitmap, 30, 0);
        recorder.setRecordingListener(new RecordingListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onProgress(int position, int total) {
                MockVideoRecorderTest.this.position = position;
                // The total is the sum of both 1000 ms frames.
                assertEquals(2000, total);
            }

            @Override
            public void onFinished(boolean success) {
                events.add("finished " + success);
            }
        });
        MockRecorderView view = new MockRecorderView(RuntimeEnvironment.getApplication(), null);
        view.setRecorder(recorder);
        FrameTarget target = new FrameTarget();
        target.setRecorder(recorder);
        recorder.setFrameTarget(target);
        target.addFrame(red);
        target.addFrame(blue);

        recorder.start();
        idle(500);
        // After 500 ms of looper time, the reported position may trail the clock by up to 50 ms.
        assertTrue(position >= 450 && position <= 500);
        assertEquals(Color.RED, bitmap.getPixel(16, 16));

        recorder.pause();
        idle(1000);
        // While paused, the position does not move over a further second, yet the recorder still
        // counts as recording.
        assertTrue(position <= 500 && recorder.isRecording());

        // A seek while paused shows its frame at once.
        recorder.seek(1500);
        // No idling happens between seek and this check, so seek reports the new position at once.
        assertEquals(1500, position);
        assertEquals(1500, recorder.getTimeline().getPosition());
        // 1500 ms falls in the blue frame, which spans 1000..2000 ms.
        assertEquals(Color.BLUE, bitmap.getPixel(16, 16));

        recorder.resume();
        idle(600);
        // From 1500, 600 ms of looper time is more than enough to reach the end. The position then
        // equals the total and recording has stopped.
        assertEquals(2000, position);
        assertFalse(recorder.isRecording());

        // A restart ends the running preview before it starts again.
        recorder.start();
        recorder.stop(true);
        recorder.start();
        // The first two entries come from the completed run and the next two from start and
        // stop(true). The last start leaves a preview running.
        assertEquals("[start, finished true, start, finished true, start]", events.toString());
    }

    private static void idle(int ms) {
        // idleFor moves the looper clock forward and runs everything due in that span, so playback
        // advances without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Photo photo(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = folder.newFile(Integer.toHexString(color) + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Photo().setFolderName(file.getAbsolutePath());
    }
}
