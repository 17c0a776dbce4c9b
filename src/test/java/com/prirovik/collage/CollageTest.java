/*
 * Runs the collage app's main screen under Robolectric against an in-memory media store holding
 * two one-colour JPEGs in a "Camera" album. It then drives the screen as a user would, with list
 * clicks, button clicks and synthetic touches, while advancing the paused main looper by hand. The
 * store is registered and filled before the screen starts, so the gallery's first query finds the
 * photos. The helpers fill a layout cell with photos and wait for background work by alternating
 * real sleeps with looper time. Native graphics make drawn and decoded pixels real, and colours
 * are compared with room for JPEG loss.
 */
package com.prirovik.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.prirovik.collage.fragment.EditorShareFragment;
import com.prirovik.collage.fragment.GalleryAlbumFragment;
import com.prirovik.collage.fragment.GalleryFragment;
import com.prirovik.collage.fragment.GridFragment;
import com.prirovik.common.StoragePaths;
import com.prirovik.common.dialog.MediaLoader;
import com.prirovik.music.beans.Music;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.StartProgram;
import com.ralsato.slideshow.api.beans.MyVideo;
import com.ralsato.slideshow.preview.PreviewProActivity;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;

import devicecodec.MjpegAvi;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {
    /**
     * Holds each test's photo files; the media rows point at them by path.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The device's media store: one SQL table of images, opened by their files. */
    public static class Media extends ContentProvider {
        /**
         * Static, so photo() can insert rows directly. It is set in onCreate, which runs when the
         * provider is registered, so it exists only after that.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, created anew each time a test registers the
            // provider.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_id INTEGER, bucket_display_name TEXT,"
                    + " _data TEXT, datetaken INTEGER, title TEXT, _display_name TEXT, mime_type TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // An item URI such as external/images/media/5 has four path segments; its id then
            // replaces whatever selection the caller passed.
            if (uri.getPathSegments().size() == 4) {
                selection = "_id=?";
                args = new String[]{String.valueOf(ContentUris.parseId(uri))};
            }
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Rows go in only for URIs that name images, and the returned URI carries the new row
            // id; any other URI gets null and no row.
            return uri.getPathSegments().contains("images") ? ContentUris.withAppendedId(uri, db.insert("images", null, values)) : null;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Finds the row's file path with the same query, so item URIs resolve by their id. The
            // file is always opened read-only, whatever mode is asked for.
            try (Cursor cursor = query(uri, new String[]{"_data"}, null, null, null)) {
                cursor.moveToFirst();
                return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The screen under test, started fresh before each test.
     */
    private MainActivity screen;

    @Before
    public void photosInTheCameraAlbum() throws Exception {
        // Must come before photo(), whose inserts need the database made by the provider's
        // onCreate.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Red gets the later datetaken, 2, against blue's 1.
        photo("red.jpg", Color.RED, 2);
        photo("blue.jpg", Color.BLUE, 1);
        // Granted before the start, so the screen reads the store without asking; the
        // denied-permission test takes it away again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen = StartProgram.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    @Test
    public void drawerOpensAndBackWalksFromTheGalleryToTheAlbumsToTheLayoutsAndQuits() {
        // The screen opens on the grid of layouts.
        assertTrue(screen.currentFragment instanceof GridFragment);
        // The grid's Menu button opens the drawer; back closes it first.
        ArrayList<View> menu = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(menu, "Menu", View.FIND_VIEWS_WITH_TEXT);
        menu.get(0).performClick();
        settle();
        assertTrue(((DrawerLayout) screen.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        // The photo editor entry shows a dialog, and its download button must start an activity
        // whose data ends in ".photoeditor".
        screen.findViewById(R.id.linear_layout_drawer_photo_editor).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.download_button).performClick();
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().endsWith(".photoeditor"));
        screen.onBackPressed();
        settle();
        // Back only closed the drawer, so the grid is still current.
        assertTrue(screen.currentFragment instanceof GridFragment);

        // Cell 1 takes two photos, so the counter starts at 0/2. The album list then has "Camera"
        // as its only row, at position 0.
        pickItem(R.id.grid_view, 1);
        assertTrue(screen.currentFragment instanceof GalleryAlbumFragment);
        assertEquals("0/2", text(R.id.preview_image_text_view));
        pickItem(R.id.gallery_album_list_view, 0);
        assertTrue(screen.currentFragment instanceof GalleryFragment);
        assertEquals("Camera", text(R.id.gallery_top_text_view));

        // Each back steps one screen out, and idle lets the fragment change finish before the
        // check.
        screen.onBackPressed();
        idle();
        assertTrue(screen.currentFragment instanceof GalleryAlbumFragment);
        screen.onBackPressed();
        idle();
        assertTrue(screen.currentFragment instanceof GridFragment);
        // Back on the grid leaves the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void layoutGridKeepsItsCellsWhenItsViewIsMadeAgain() {
        // Detaching and attaching the current fragment rebuilds its view, and the rebuilt grid
        // must show the same cell count.
        AdapterView<?> grid = screen.findViewById(R.id.grid_view);
        int cells = grid.getAdapter().getCount();
        screen.getSupportFragmentManager().beginTransaction().detach(screen.currentFragment).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(screen.currentFragment).commitNow();
        assertEquals(cells, ((AdapterView<?>) screen.findViewById(R.id.grid_view)).getAdapter().getCount());
    }

    @Test
    public void deniedStoragePermissionIsNotAskedAgainWhenThePromptCloses() {
        // With the permission denied, the new screen asks for it while being created, with request
        // code 1.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<MainActivity> denied = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(denied.get()).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        // The prompt covers the screen: closing it pauses and resumes the screen.
        denied.pause().resume();
        // assertSame shows that the resume recorded no new request.
        assertSame(asked, shadowOf(denied.get()).getLastRequestedPermission());
    }

    @Test
    public void twoPhotosFillTheSideBySideLayoutAndTheSavedJpegIsShared() throws Exception {
        // Cell 1 with two photos side by side.
        fill(1, 2);
        // Dragging the left photo onto the right slot swaps them.
        View left = screen.cutImageContainer.getChildAt(0);
        View right = screen.cutImageContainer.getChildAt(1);
        float[] from = centre(left);
        float[] to = centre(right);
        touch(left, MotionEvent.ACTION_DOWN, from);
        // Runs a second of pending main-thread work while the finger stays down, before it moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(left, MotionEvent.ACTION_MOVE, to);
        touch(left, MotionEvent.ACTION_UP, to);
        // The dragged view is shown again after the drop.
        assertEquals(View.VISIBLE, left.getVisibility());

        screen.findViewById(R.id.main_button_save).performClick();
        // Saving runs off the main thread, and the share fragment appears once the file is
        // written.
        waitFor(() -> screen.currentFragment instanceof EditorShareFragment);
        String path = text(R.id.editor_share_image_path_text_view);
        assertTrue(path.startsWith(StoragePaths.slideshowDir));
        Bitmap jpeg = BitmapFactory.decodeFile(path);
        // The saved image is 1024 wide. At height 400, x 768 is the middle of the right half and
        // 256 the middle of the left half, so after the swap red is expected on the right and blue
        // on the left.
        assertEquals(1024, jpeg.getWidth());
        assertColor(Color.RED, jpeg.getPixel(768, 400));
        assertColor(Color.BLUE, jpeg.getPixel(256, 400));

        // The share button starts ACTION_SEND, and its stream must resolve back to the saved path
        // through the media loader.
        screen.findViewById(R.id.editor_share_image_button).performClick();
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(path, MediaLoader.getInstance().getPath(screen, send.getParcelableExtra(Intent.EXTRA_STREAM)));
        // Facebook goes through its stand-in, which has no app and fails; Others opens the chooser.
        pickItem(R.id.share_grid, 0);
        assertEquals("Sharing failed", ShadowToast.getTextOfLatestToast());
        pickItem(R.id.share_grid, 1);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("file://" + path, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void withMusicTheSaveScreenGetsTheVideo() throws Exception {
        // Cell 0 takes a single photo.
        fill(0, 1);
        screen.findViewById(R.id.button_music).performClick();
        screen.findViewById(R.id.music_selector).performClick();
        // Robolectric records a start for result in both its result list and its plain list.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Taking the pick off the plain list too keeps it from satisfying the wait on
        // peekNextStartedActivity below.
        shadowOf(screen).getNextStartedActivity();
        // A WAV file from the project's stubs, found relative to the working directory.
        String tone = new File("stubs/stubserver/music/tone-long.wav").getAbsolutePath();
        // The picker's answer arrives as a Music parcel under "MUSIC", and the editor then shows
        // its name.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("MUSIC", (Parcelable) new Music("tone", "", tone, 2)));
        assertEquals("tone", text(R.id.music_name));

        screen.findViewById(R.id.main_button_save).performClick();
        // With music, saving opens the preview screen instead of the share fragment. Peeking
        // leaves the intent in place for the next line.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(PreviewProActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("FROM_COLLAGE_VIDEO", preview.getStringExtra("FROM"));
        // The video path travels inside the serialized MyVideo; 210 frames and an audio track are
        // expected, as in the exporter test.
        try (MjpegAvi.Reader video = new MjpegAvi.Reader(((MyVideo) preview.getSerializableExtra("MY_VIDEO")).getVideoFilePath())) {
            assertEquals(210, video.getFrameCount());
            assertTrue(video.hasAudio());
        }
        // The full-screen loading view is hidden by the time the preview has been opened.
        assertEquals(View.GONE, screen.findViewById(R.id.fullscreen_load_ad_view).getVisibility());
    }

    /** Picks layout cell, then that many photos of the album, and opens the editor. */
    private void fill(int cell, int photos) throws Exception {
        pickItem(R.id.grid_view, cell);
        pickItem(R.id.gallery_album_list_view, 0);
        for (int i = 0; i < photos; i++) {
            // Gallery positions follow the gallery's own order of the two photos.
            pickItem(R.id.gallery_grid, i);
            // The picked photo shows in its slot of the preview strip.
            ViewGroup strip = screen.findViewById(R.id.preview_image_scroll_container_view);
            assertNotNull(((ImageView) strip.getChildAt(i).findViewById(R.id.item_preview_image_view)).getDrawable());
        }
        assertEquals(photos + "/" + photos, text(R.id.preview_image_text_view));
        screen.findViewById(R.id.gallery_button_ok).performClick();
        // The progress wheel hides when loading into the editor ends, and then the editor holds
        // one cut image per photo.
        waitFor(() -> screen.findViewById(R.id.main_blur_progress_wheel).getVisibility() == View.GONE);
        assertEquals(photos, screen.cutImageContainer.getChildCount());
    }

    private void pickItem(int id, int position) {
        // Idling first lets the list lay out its rows.
        idle();
        AdapterView<?> list = screen.findViewById(id);
        // getChildAt counts the rows now shown, so position must be visible counting from the top
        // row.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Advances the paused main looper by 500 ms of clock, running everything that comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Draws the window between frames: the drawer slides only as it is drawn. */
    private void settle() {
        View root = screen.getWindow().getDecorView();
        // Ten rounds of looper time plus a full draw give the drawer's slide time to finish.
        for (int i = 0; i < 10; i++) {
            idle();
            // The window must already be laid out, since a zero width or height makes createBitmap
            // throw.
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        idle();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Real sleeps let background threads work, and looper time delivers what they post. At
        // most 3000 rounds of 20 ms, about a minute of sleeping.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Checked once more, so a timeout fails here.
        assertTrue(done.getAsBoolean());
    }

    private static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new float[]{at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    private static void touch(View view, int action, float[] raw) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Down time and event time are both now; x and y start as screen coordinates, with a meta
        // state of 0.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, raw[0], raw[1], 0);
        // offsetLocation moves getX and getY into the view's own coordinates, while getRawX and
        // getRawY keep the screen position.
        event.offsetLocation(-at[0], -at[1]);
        view.dispatchTouchEvent(event);
    }

    private static void assertColor(int expected, int pixel) {
        // Only red and blue are compared, each within 39 either way, to allow for JPEG loss; for
        // example, a decoded (250, 5, 3) passes as red.
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(expected) - Color.red(pixel)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(pixel)) < 40);
    }

    private void photo(String name, int color, long taken) throws Exception {
        // A 300 by 200 JPEG of one colour, at quality 95.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = folder.newFile(name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ContentValues values = new ContentValues();
        // Both photos share bucket 7, named "Camera", which makes one album.
        values.put("bucket_id", 7);
        values.put("bucket_display_name", "Camera");
        values.put("_data", file.getPath());
        values.put("datetaken", taken);
        // Inserted straight into the table, not through the provider's insert, so title, display
        // name and MIME type stay null.
        Media.db.insert("images", null, values);
    }
}
