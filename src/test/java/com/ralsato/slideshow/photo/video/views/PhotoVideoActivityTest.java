/*
 * Starts the video editor screen with three solid-colour photos (red, green, blue) and checks its
 * preview, its music picking and the video it exports. start writes the photos as JPEG files and
 * launches the screen with them under PHOTO. export presses save, polls until the next screen
 * starts with the finished video, and opens that video with MjpegAvi.Reader so frame and hasAudio
 * can inspect it. The loops sleep and then advance the main looper in 10 ms steps, letting work on
 * other threads post back.
 */
package com.ralsato.slideshow.photo.video.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.music.MusicActivity;
import com.prirovik.music.beans.Music;
import com.quatatro.common.photo.Photo;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.StartProgram;
import com.ralsato.slideshow.api.beans.MyVideo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;

import devicecodec.MjpegAvi;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoVideoActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void customThemePlaysThePhotosAndExportsThemWithTheDefaultMusic() throws Exception {
        PhotoVideoActivity screen = start();
        View preview = screen.findViewById(R.id.preview);
        // This bitmap is redrawn from the preview each round, so it shows whatever the screen has
        // composed so far.
        Bitmap shown = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        // The photos load on worker threads: the first is shown once it is in.
        for (int i = 0; i < 300 && Color.red(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) < 200; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            preview.draw(new Canvas(shown));
        }
        // The play button is hidden, so the preview is already playing.
        assertEquals(View.GONE, screen.findViewById(R.id.play).getVisibility());
        assertRed(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        try (MjpegAvi.Reader video = export(screen)) {
            // No track was picked, yet the export carries audio: the default music.
            assertTrue(video.hasAudio());
            assertRed(frame(video, 0));
        }
    }

    @Test
    public void aPickedTrackWhoseFileIsMissingLeavesTheDefaultMusicInTheExport() throws Exception {
        PhotoVideoActivity screen = start();
        screen.findViewById(R.id.music).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        String missing = new File(folder.getRoot(), "gone.wav").getPath();
        // The track's file does not exist, but the result still arrives as a normal pick.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("MUSIC", (Parcelable) new Music("gone", "", missing, 2)));

        try (MjpegAvi.Reader video = export(screen)) {
            // The missing file does not displace the default music.
            assertTrue(video.hasAudio());
        }
    }

    @Test
    public void templateThemeComposesThePhotosAndExportsThemWithThePickedMusic() throws Exception {
        PhotoVideoActivity screen = start();
        RecyclerView themes = screen.findViewById(R.id.theme_list);
        // Position 1 is a template theme, and picking it makes the music hint appear.
        themes.findViewHolderForAdapterPosition(1).itemView.performClick();
        TextView hint = screen.findViewById(R.id.music_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        screen.findViewById(R.id.music).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MusicActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Opening the picker hides the hint.
        assertEquals(View.GONE, hint.getVisibility());
        String tone = new File("stubs/stubserver/music/tone-long.wav").getAbsolutePath();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("MUSIC", (Parcelable) new Music("tone", "", tone, 2)));
        assertEquals("tone", ((TextView) screen.findViewById(R.id.song_name)).getText().toString());

        try (MjpegAvi.Reader video = export(screen)) {
            // A cross-fade and a push of 1980 ms and a pause of 500 ms on the last photo, at 30
            // frames a second.
            assertEquals(133, video.getFrameCount());
            assertTrue(video.hasAudio());
            assertRed(frame(video, 0));
            // Frame 120 is 4000 ms in, and the pause starts at 3960 ms, so it shows the last
            // photo, blue.
            int pause = frame(video, 120);
            assertTrue(Color.blue(pause) > 200 && Color.red(pause) < 60);
        }
    }

    private PhotoVideoActivity start() throws Exception {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        ArrayList<Photo> photos = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            File file = folder.newFile(i + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                // JPEG is lossy, which is why assertRed and the blue check use thresholds rather
                // than exact colours.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            photos.add(new Photo().setFolderName(file.getPath()));
        }
        return StartProgram.start(new Intent(RuntimeEnvironment.getApplication(), PhotoVideoActivity.class)
                .putExtra("PHOTO", photos));
    }

    /**
     * Exports and reads the video the save screen is opened with.
     */
    private static MjpegAvi.Reader export(PhotoVideoActivity screen) throws Exception {
        screen.findViewById(R.id.save).performClick();
        Intent save = null;
        // Runs up to 3000 rounds, about 30 seconds. Each getNextStartedActivity call takes an
        // intent off the queue, so started activities without MY_VIDEO are passed over.
        for (int i = 0; i < 3000 && (save == null || !save.hasExtra("MY_VIDEO")); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            save = shadowOf(screen).getNextStartedActivity();
        }
        // The save screen is told which screen sent it.
        assertEquals("FROM_PHOTO_VIDEO", save.getStringExtra("FROM"));
        return new MjpegAvi.Reader(((MyVideo) save.getSerializableExtra("MY_VIDEO")).getVideoFilePath());
    }

    private static int frame(MjpegAvi.Reader video, int index) throws Exception {
        byte[] jpeg = video.readFrame(index);
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void assertRed(int pixel) {
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60);
    }
}
