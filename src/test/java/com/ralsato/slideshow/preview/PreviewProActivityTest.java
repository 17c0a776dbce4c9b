/*
 * Robolectric tests of PreviewProActivity in its three entry paths: an export started from the
 * MainActivity editor, an export cancelled midway, and a finished video handed in through
 * launchWithVideo. exportFromEditor drives the real editor to get the save screen's intent.
 * waitFor alternates real sleeps with main-looper advances so that the export's background work
 * and its main-thread updates can both progress. The export is then checked by reading its file
 * back with MjpegAvi.Reader, by inspecting the MediaStore insert recorded by the shadow content
 * resolver, and by counting VideoEvents on Bus. The FileProvider cache is cleared around every
 * test because it is static state.
 */
package com.ralsato.slideshow.preview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.events.Bus;
import com.prirovik.zenad.ad.LoadingAdActivity;
import com.google.android.gms.ads.InterstitialAd;
import com.quatatro.common.photo.Photo;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.StartProgram;
import com.ralsato.slideshow.api.beans.MyVideo;
import com.ralsato.slideshow.display.DisplayVideoActivity;
import com.ralsato.slideshow.main.LoadActivity;
import com.ralsato.slideshow.main.MainActivity;
import com.ralsato.slideshow.photo.video.event.VideoEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import devicecodec.MjpegAvi;

/**
 * NATIVE graphics makes Bitmap compress, decode and getPixel work on real pixels, which the colour
 * checks on frames and thumbnails need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewProActivityTest {
    /**
     * Holds the editor's JPEG photos and is deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** FileProvider keeps each authority's folders for the process; each test has its own. */
    @Before
    @After
    public void forgetFileProviderFolders() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Bus subscriber that counts each VideoEvent delivered while it is registered; the export test
     * expects exactly one.
     */
    public static class Saved {
        int events;

        public void onEvent(VideoEvent event) {
            events++;
        }
    }

    @Test
    public void exportsTheEditorsSlideshowWithItsMusicAcrossARotation() throws Exception {
        // An empty trimmed.mp3 is planted in the export's temp folder so the test can prove the
        // export deletes it.
        File temp = new File(Environment.getExternalStorageDirectory(), "slideshow/temp");
        temp.mkdirs();
        File trimmed = new File(temp, "trimmed.mp3");
        trimmed.createNewFile();
        Saved saved = new Saved();
        // Registered before the activity is built so that an event posted at any point during the
        // export is counted.
        Bus.register(saved);

        // setup() runs create, start and resume, which begins the export described by the editor's
        // intent.
        ActivityController<PreviewProActivity> save = Robolectric.buildActivity(PreviewProActivity.class, exportFromEditor()).setup();
        // The ring shows the percent done.
        waitFor(() -> ((TextView) save.get().findViewById(R.id.progress_tv)).getText().toString().endsWith("%"));
        // recreate() replaces the activity instance, as a rotation does, so every later check
        // calls save.get() again instead of holding the old instance.
        save.recreate();
        // The recreated screen shows the same export's progress.
        assertEquals(View.VISIBLE, save.get().findViewById(R.id.process_layout).getVisibility());
        // Polls the new instance until its finished video appears.
        waitFor(() -> save.get().getVideo() != null);
        PreviewProActivity screen = save.get();
        // Unregistered before the checks, so the count covers only this export.
        Bus.unregister(saved);

        String path = screen.getVideo().getVideoFilePath();
        try (MjpegAvi.Reader video = new MjpegAvi.Reader(path)) {
            // 2 s a photo: opening still 660 + one clip 1980 + closing pause 500 = 3140 ms.
            assertEquals(94, video.getFrameCount());
            // The centre pixel (240, 240) of a 480-wide frame is sampled; the first photo is the
            // red one.
            assertEquals(480, video.getWidth());
            byte[] first = video.readFrame(0);
            assertRed(BitmapFactory.decodeByteArray(first, 0, first.length).getPixel(240, 240));
            // The audio comes from the music the export trimmed.
            assertTrue(video.hasAudio());
        }
        // The first insert recorded by the shadow resolver is the video's MediaStore row, holding
        // its path and duration.
        ShadowContentResolver.InsertStatement row = shadowOf(screen.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.getUri());
        assertEquals(path, row.getContentValues().getAsString(MediaStore.Video.VideoColumns.DATA));
        // Matches the 3140 ms traced in the frame count above.
        assertEquals(3140L, (long) row.getContentValues().getAsLong(MediaStore.Video.Media.DURATION));
        // One event after the recreate means the rotation did not produce a second saved video.
        assertEquals(1, saved.events);
        // The silent recording and the trimmed music are gone.
        assertFalse(trimmed.exists());
        // Passes whether the temp folder was removed or only emptied.
        assertEquals(0, temp.exists() ? temp.list().length : 0);

        // Once saved, the progress layout is hidden and the preview and thumbnail show the red
        // opening frame.
        assertEquals(View.GONE, screen.findViewById(R.id.process_layout).getVisibility());
        assertNotNull(((ImageView) screen.findViewById(R.id.content_iv)).getDrawable());
        assertRed(BitmapFactory.decodeFile(screen.getVideo().getThumbnail()).getPixel(240, 240));
    }

    @Test
    public void cancellingTheExportLeavesNoFileAndCloses() throws Exception {
        PreviewProActivity screen = StartProgram.start(exportFromEditor());
        // Waiting for the progress layout makes the cancel tap land while the export is still
        // running.
        waitFor(() -> screen.findViewById(R.id.process_layout).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.cancel_iv).performClick();
        // The cancel icon opens a dialog, and its cancel_button is what stops the export and
        // finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        waitFor(screen::isFinishing);
        // No video is ever set, and neither temp nor DCIM/SlideShow keeps a file.
        assertNull(screen.getVideo());
        File temp = new File(Environment.getExternalStorageDirectory(), "slideshow/temp");
        assertEquals(0, temp.exists() ? temp.list().length : 0);
        File out = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "SlideShow");
        assertEquals(0, out.list((dir, name) -> name.endsWith(".mp4")).length);
    }

    @Test
    public void showsAHandedInVideoAndEachRowSharesIt() throws Exception {
        // A collage video handed in by launchWithVideo, in the app's folder; as on a phone, DCIM
        // lies in external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "SlideShow/collage.mp4");
        file.getParentFile().mkdirs();
        // Writes a one-frame 32×32 red video with MjpegAvi.Writer, so the thumbnail and the shared
        // bytes can be checked.
        try (MjpegAvi.Writer writer = new MjpegAvi.Writer(file.getPath(), 32, 32, 30)) {
            Bitmap frame = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.RED);
            writer.writeFrame(frame);
        }
        // Installing these four packages makes their rows send straight to them; com.facebook.orca
        // is left out so that its row falls back to the store page.
        for (String pkg : new String[]{"com.instagram.android", "com.whatsapp", "com.facebook.katana", "com.google.android.youtube"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        InterstitialAd.handIn();
        MyVideo handed = new MyVideo();
        handed.setVideoFilePath(file.getPath());
        // A plain activity acts as the caller; the intent that launchWithVideo starts is read from
        // its shadow and then launched.
        Activity collage = Robolectric.buildActivity(Activity.class).setup().get();
        PreviewProActivity.launchWithVideo(collage, handed, "FROM_COLLAGE_VIDEO");
        PreviewProActivity screen = StartProgram.start(shadowOf(collage).getNextStartedActivity());
        assertEquals(file.getPath(), screen.getVideo().getVideoFilePath());
        // (16, 16) is the centre of the 32×32 frame.
        assertRed(BitmapFactory.decodeFile(screen.getVideo().getThumbnail()).getPixel(16, 16));
        assertNotNull(((ImageView) screen.findViewById(R.id.content_iv)).getDrawable());

        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        // Expected target package for each row index; null marks rows with no package. Index 8 is
        // handled before the array is read, so the array stops at 7.
        String[] packages = {null, null, "com.instagram.android", "com.whatsapp", "com.facebook.katana", null, "com.google.android.youtube", null};
        byte[] bytes = Files.readAllBytes(file.toPath());
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // Each row gets a fresh holder of view type 0 and is bound by hand, so every position
            // is clicked without laying out the list.
            RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 0);
            rows.getAdapter().bindViewHolder(row, i);
            row.itemView.performClick();
            // Lets work posted by the click run before the started intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(screen).getNextStartedActivity();
            if (i == 0) {
                // "Saved" only labels the row.
                assertNull(started);
            } else if (i == 5) {
                // Messenger is not installed: its store page.
                assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.orca"), started.getData());
            } else if (i == 8) {
                assertEquals(LoadingAdActivity.class.getName(), started.getComponent().getClassName());
            } else {
                // Share rows start a wrapper intent with the real send intent in EXTRA_INTENT, as
                // Intent.createChooser builds it.
                Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(packages[i], send.getPackage());
                assertEquals(i == 7 ? "video/mp4" : "video/*", send.getType());
                Uri uri = i == 7 ? send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0)
                        : send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM);
                assertEquals("com.ralsato.slideshow.FileProvider", uri.getAuthority());
                // Reading the URI back through FileProvider must return the handed-in file byte
                // for byte; this depends on the cache cleared before each test.
                try (InputStream in = screen.getContentResolver().openInputStream(uri)) {
                    assertArrayEquals(bytes, in.readAllBytes());
                }
            }
        }

        // The preview tap plays the same file in DisplayVideoActivity, passed in as a serialized
        // MyVideo.
        screen.findViewById(R.id.content_iv).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(DisplayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(file.getPath(), ((MyVideo) play.getSerializableExtra("MY_VIDEO")).getVideoFilePath());
        screen.findViewById(R.id.home_iv).performClick();
        assertEquals(LoadActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Both home and more open LoadActivity, and more also carries the FROM value given to
        // launchWithVideo.
        screen.findViewById(R.id.more_tv).performClick();
        Intent more = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoadActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("FROM_COLLAGE_VIDEO", more.getStringExtra("FROM"));
        screen.findViewById(R.id.apply_story).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.zentertain.photocollage"),
                shadowOf(screen).getNextStartedActivity().getData());
    }

    /** Opens the editor on a red and a blue photo and taps export: the save screen's intent. */
    private Intent exportFromEditor() throws Exception {
        // Two 64×64 photos, red then blue, are saved as JPEG at quality 90 with the names 0.jpg
        // and 1.jpg; each Photo carries its file path through setFolderName.
        ArrayList<Photo> photos = new ArrayList<>();
        int[] colors = {Color.RED, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            File file = folder.newFile(i + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Photo photo = new Photo();
            photo.setFolderName(file.getPath());
            photos.add(photo);
        }
        MainActivity editor = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("PHOTO", photos)).setup().get();
        // Advances the main looper by 300 ms of fake time, so that delayed work the editor posted
        // at start runs before the export tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        editor.findViewById(R.id.operate).performClick();
        Intent save = shadowOf(editor).getNextStartedActivity();
        // The editor marks the save screen's intent as coming from the photo video path.
        assertEquals("FROM_PHOTO_VIDEO", save.getStringExtra("FROM"));
        return save;
    }

    /**
     * Tries up to 3000 rounds; each sleeps 5 ms of real time for background threads and advances
     * the looper by 10 ms. That allows about 15 s of real time and 30 s of looper time, and the
     * final assert fails if the condition never came true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    private static void assertRed(int pixel) {
        // The loose thresholds allow for JPEG loss, and the pixel in hex becomes the failure
        // message.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.blue(pixel) < 60);
    }
}
