/*
 * Drives BitmapVideoRecorder end to end through FrameComposer. start builds a timeline from three
 * solid-colour photos (a still opening, transition clips and a closing pause) plus a yellow
 * sticker, then records it to a file. The tests read the result back with MediaApi, Mp4Convertor
 * and FrameExtractor. Recording reports through RecordingListener on the main looper, so waitFor
 * polls isRecording while idling that looper. The composer field is set by start and returned by
 * record, so record only works through start. Further tests cover cancelling, schedule windows and
 * a recycled cached bitmap.
 */
package com.prirovik.videorecorder.bitmaprecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;

import com.prirovik.videorecorder.bitmaprecorder.composer.FrameComposer;
import com.prirovik.videorecorder.bitmaprecorder.cache.BitmapCache;
import com.prirovik.videorecorder.bitmaprecorder.composer.sticker.ImageSticker;
import com.prirovik.videorecorder.bitmaprecorder.core.frame.VideoFrame;
import com.prirovik.videorecorder.bitmaprecorder.extract.FrameExtractor;
import com.prirovik.videorecorder.bitmaprecorder.frame.composite.FrameBase;
import com.prirovik.videorecorder.bitmaprecorder.photo.AbstractBitmapLoader;
import com.prirovik.videorecorder.bitmaprecorder.photo.PhotoBitmapLoader;
import com.prirovik.videorecorder.bitmaprecorder.timeline.FrameSchedule;
import com.prirovik.videorecorder.bitmaprecorder.timeline.FrameSequenceLoader;
import com.prirovik.videorecorder.bitmaprecorder.timeline.producer.FrameProducer;
import com.prirovik.videorecorder.gl.RecordingListener;
import com.quatatro.common.photo.Photo;
import com.ralsato.slideshow.photo.video.presenter.DefaultClipSource;
import com.ralsato.slideshow.photo.video.transition.PauseTransition;
import com.ralsato.slideshow.photo.video.transition.StillTransition;
import com.ralsato.slideshow.photo.video.transition.Transition;
import com.ralsato.slideshow.photo.video.transition.TransitionRegistry;
import com.zentertain.video.medialib.MediaApi;
import com.zentertain.video.medialib.MediaInfo;
import com.zentertain.video.medialib.Mp4Convertor;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapVideoRecorderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Listener events in arrival order. They are appended only on the main thread, which onMain
     * checks, and progress reports are collapsed to the latest one.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void recordsATimelineTheMediaLibraryReadsAndCuts() throws Exception {
        String video = folder.getRoot() + "/video.avi";
        FrameComposer composer = record(video, 1000);
        // Opening still 330 + two clips of 990 + closing pause 500 = 2810 ms = 84 frames at 30 fps.
        assertEquals(2810, composer.getDuration());
        assertEquals(84, composer.getFrameCount());
        // Progress ends at 2766, not 2810, because the last of 84 frames starts at 83 × 1000 / 30
        // ≈ 2766 ms.
        assertEquals(Arrays.asList("start", "progress 2766/2810", "finished true"), events);

        MediaInfo info = new MediaApi().getMediaInfo(video);
        // 84 frames at 30 fps give 2.8 s, so the file's duration is the frame count over the rate,
        // not the composer's 2810 ms.
        assertEquals(84 / 30.0, info.getDuration(), 1e-9);
        assertFalse(info.hasAudio());

        // The thumbnail is the first frame: photo 1 with the sticker shown over 0..500 ms.
        String thumb = folder.getRoot() + "/thumb.jpg";
        new MediaApi().getVideoThumb(video, thumb);
        Bitmap first = BitmapFactory.decodeFile(thumb);
        assertEquals(64, first.getWidth());
        // (48, 48) lies outside the 16x16 sticker rect set in start, so it shows the photo; (8, 8)
        // lies inside the rect.
        assertColor(Color.RED, first.getPixel(48, 48));
        assertColor(Color.YELLOW, first.getPixel(8, 8));

        // One second from 1.0 s: 30 frames, the first showing photo 2 held, without the sticker.
        String cut = folder.getRoot() + "/cut.avi";
        // 1.0 s is past the sticker's 0..500 ms window, so both sample points must be green: (8,
        // 8) inside the sticker rect and (48, 48) outside it.
        new Mp4Convertor().convert(video, cut, 1.0, 1.0);
        assertEquals(1.0, new MediaApi().getMediaInfo(cut).getDuration(), 1e-9);
        new MediaApi().getVideoThumb(cut, thumb);
        Bitmap cutFirst = BitmapFactory.decodeFile(thumb);
        assertColor(Color.GREEN, cutFirst.getPixel(48, 48));
        assertColor(Color.GREEN, cutFirst.getPixel(8, 8));
    }

    @Test
    public void extractorReturnsTheFramesOfARange() throws Exception {
        String video = folder.getRoot() + "/video.avi";
        record(video, 1000);
        File out = folder.newFolder("frames");
        List<Object> result = new ArrayList<>();
        FrameExtractor extractor = new FrameExtractor();
        extractor.setListener(new FrameExtractor.Listener() {
            @Override
            public void onError(Exception exception) {
                result.add(exception);
            }

            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onCompleted(int width, int height, long frameRate, List<VideoFrame> frames) {
                result.add(Arrays.asList(width, height, frameRate));
                result.add(frames);
            }
        });
        // Every third frame of 1.0..2.0 s, the longer side at most 32.
        extractor.extract(Collections.singletonList(new FrameExtractor.Clip(video, 1.0, 1.0)), out.getPath(), 32, 3);
        // Waits up to 1000 × 10 ms for the first listener entry, idling the main looper so that
        // callbacks posted there run.
        for (int i = 0; i < 1000 && result.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The 64x64 source scaled so its longer side is 32 gives 32x32. The rate of 10 is 30 fps
        // with every third frame kept.
        assertEquals(Arrays.asList(32, 32, 10L), result.get(0));
        @SuppressWarnings("unchecked")
        List<VideoFrame> frames = (List<VideoFrame>) result.get(1);
        // One second at 30 fps is 30 frames, and every third one leaves 10, at 0, 100, … 900 ms,
        // so the tenth frame's time is 900.
        assertEquals(10, frames.size());
        assertEquals(900, frames.get(9).getTime());
        assertColor(Color.GREEN, BitmapFactory.decodeFile(frames.get(0).getPath()).getPixel(16, 16));

        // A file that is no video is reported as an error.
        result.clear();
        // TemporaryFolder.newFile creates an empty file, so the clip has no readable video.
        extractor.extract(Collections.singletonList(new FrameExtractor.Clip(folder.newFile("x.avi").getPath(), 0, 1)), out.getPath(), 32, 3);
        for (int i = 0; i < 1000 && result.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the first entry is checked, and only onError adds an Exception to the list.
        assertTrue(result.get(0) instanceof Exception);
    }

    @Test
    public void stopFalseCancelsAndLeavesNoFile() throws Exception {
        String video = folder.getRoot() + "/video.avi";
        // A 60000 ms duration keeps the recording running long enough for stop to land in the
        // middle of it.
        BitmapVideoRecorder recorder = start(video, 60000);
        recorder.stop(false);
        waitFor(recorder);
        assertEquals("finished false", events.get(events.size() - 1));
        // Cancelling must report failure and remove the partly written output file.
        assertFalse(new File(video).exists());
    }

    /**
     * Runs the timeline's own FrameComposer over five paths and records how many providers each
     * window hands to the producer.
     */
    @Test
    public void scheduleWithoutATailKeepsItsWindowsWithinThePaths() {
        List<Integer> sizes = new ArrayList<>();
        // The same producer is passed for all three schedule parts, so sizes collects every window
        // in the order the windows are composed.
        List<FrameProducer> producer = Collections.singletonList(range -> {
            sizes.add(range.getProviders().size());
            return new FrameBase();
        });
        List<String> paths = Arrays.asList("a", "b", "c", "d", "e");
        // The name is fully qualified because the imported FrameComposer is the one from the
        // composer package.
        new com.prirovik.videorecorder.bitmaprecorder.timeline.FrameComposer(new FrameSchedule(1, 2, 0, 3, producer, producer, producer))
                .compose(new FrameTarget(), new FrameSequenceLoader(RuntimeEnvironment.getApplication(), 1, paths, 0, null));
        // Leading 0..1, middle 1..3 and 3..4 (sharing an index), an empty tail.
        assertEquals(Arrays.asList(2, 3, 2, 0), sizes);
    }

    /**
     * A bitmap is cached under the photo's key for 8x8 and then recycled, while the photo file
     * does not exist. The loader must answer null rather than hand out the recycled bitmap.
     */
    @Test
    public void aRecycledResultIsNotHandedOutWhenThePhotoIsGone() {
        Photo photo = new Photo().setFolderName(folder.getRoot() + "/gone.png");
        Bitmap cached = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        BitmapCache.getInstance().put(photo + "_8_8", cached);
        cached.recycle();
        assertNull(new PhotoBitmapLoader(photo).load(photo.getFolderName(), 8, 8));
    }

    /** Records three photos (red, green, blue) as the slideshow export lays them out. */
    private FrameComposer record(String video, int duration) throws Exception {
        BitmapVideoRecorder recorder = start(video, duration);
        // composer is read only after recording ends, so the duration and frame count it returns
        // are final.
        waitFor(recorder);
        return composer;
    }

    /**
     * Assigned anew by each start call and returned by record.
     */
    private FrameComposer composer;

    private BitmapVideoRecorder start(String video, int duration) throws Exception {
        List<Photo> photos = Arrays.asList(photo(Color.RED), photo(Color.GREEN), photo(Color.BLUE));
        DefaultClipSource source = new DefaultClipSource(photos, 64, 64);
        Transition transition = TransitionRegistry.createTransition(5);
        // The same duration goes to the transition and to the still. With 1000 ms, the composer
        // totals 2810 ms, as the first test checks.
        transition.setDuration(duration);
        source.createClips(transition, photos);
        Transition still = new StillTransition();
        still.setDuration(duration);

        BitmapVideoRecorder recorder = new BitmapVideoRecorder(video, Bitmap.createBitmap(64, 64, Bitmap.Config.RGB_565), 30, 64 * 64 * 12);
        composer = new FrameComposer();
        // Recorder and composer reference each other, so both setters must run before
        // recorder.start.
        composer.setRecorder(recorder);
        recorder.setFrameTarget(composer);
        // Frames play in the order they are added: photo 1 held, then the clips, then a pause on
        // photo 3.
        composer.addFrame(source.createFrame(still, photos.subList(0, 1)));
        composer.addFrames(source.getClips());
        composer.addFrame(source.createFrame(new PauseTransition(), photos.subList(2, 3)));
        ImageSticker sticker = new ImageSticker();
        String stickerFile = photo(Color.YELLOW).getFolderName();
        sticker.setProvider(new AbstractBitmapLoader(stickerFile) {
        });
        sticker.setRect(new Rect(0, 0, 16, 16));
        composer.addImageSticker(sticker, 0, 500);

        recorder.setRecordingListener(new RecordingListener() {
            private String last;

            @Override
            public void onStart() {
                onMain("start");
            }

            @Override
            public void onProgress(int position, int total) {
                // Only the last report is kept.
                events.remove(last);
                // events.remove drops the first equal string. On the first call last is null and
                // nothing is removed.
                last = "progress " + position + "/" + total;
                onMain(last);
            }

            @Override
            public void onFinished(boolean success) {
                onMain("finished " + success);
            }
        });
        recorder.start();
        return recorder;
    }

    private void onMain(String event) {
        // Every listener callback must arrive on the main looper. A call from another thread fails
        // this assertion.
        assertTrue(Looper.myLooper() == Looper.getMainLooper());
        events.add(event);
    }

    private static void waitFor(BitmapVideoRecorder recorder) throws Exception {
        // Up to 3000 × 10 ms, about 30 s. The assertion below fails if recording is still running
        // by then.
        for (int i = 0; i < 3000 && recorder.isRecording(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(recorder.isRecording());
    }

    private static void assertColor(int expected, int actual) {
        // Allows each colour channel to differ by up to 39, so colours shifted by encoding still
        // match. The message shows the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    private Photo photo(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The file is named by the colour's hex value, so each colour gets its own file. newFile
        // throws if the same colour is requested twice in one test.
        File file = folder.newFile(Integer.toHexString(color) + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Photo().setFolderName(file.getAbsolutePath());
    }
}
