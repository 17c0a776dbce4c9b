/*
 * Exercises the music picker against a local stub server. A catalogue track is downloaded and
 * returned, a device track comes back with its own path, a failed track list shows a retry view,
 * and a cancelled download leaves nothing behind. open() builds MusicActivity from the intent the
 * caller launched for a result, and hotList() finds a tab's fragment and waits for its hot list.
 * await() idles the main looper and sleeps until a condition holds. MusicServer.start runs before
 * each test and again after a route is replaced, so the retry gets the normal track list.
 */
package com.prirovik.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.prirovik.music.beans.Audio;
import com.prirovik.music.beans.Music;
import com.prirovik.music.fragments.DubsCategoryFragment;
import com.prirovik.music.fragments.MusicCategoryFragment;
import com.ralsato.slideshow.StorageFiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import stubserver.MusicServer;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {

    /** The device's media store, holding one track at {@link #path}. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider itself. It must be set before the
         * provider is registered.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Home Recording", path, 4000L});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    private Activity caller;

    @Before
    public void setUp() {
        MusicServer.start();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void catalogueTrackComesBackToTheCallerAsMusicAndAudio() throws Exception {
        MusicActivity.startForResult(caller, 10000);
        MusicActivity picker = open();
        ListView hot = hotList(picker, MusicCategoryFragment.class);

        hot.getChildAt(0).findViewById(R.id.music_item_action).performClick();
        await(picker::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Sends the result intent through a Parcel so its extras are really written and read back,
        // as they would be between activities. The class loader must be set before the Music extra
        // can be read.
        Parcel parcel = Parcel.obtain();
        shadowOf(picker).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent result = Intent.CREATOR.createFromParcel(parcel);
        result.setExtrasClassLoader(Music.class.getClassLoader());
        Music music = result.getParcelableExtra("MUSIC");
        assertEquals("Sunny Morning", music.getName());
        // The same "MUSIC" key, read as a Serializable, must cast to Audio with the same title.
        assertEquals("Sunny Morning", ((Audio) result.getSerializableExtra("MUSIC")).getTitle());
        assertEquals(3.0f, music.getDuration(), 0f);
        // The stored file must be byte for byte the served WAV, so the download was complete.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/stubserver/music/tone-up.wav")),
                Files.readAllBytes(Paths.get(StorageFiles.getMusicPath(music))));
    }

    @Test
    public void deviceTrackComesBackWithItsOwnPath() throws Exception {
        File file = new File(caller.getFilesDir(), "home.wav");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        MediaProvider.path = file.getPath();
        // Registered under MediaStore's authority, so the picker's media query reaches
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        MusicActivity.start(caller, 1);
        MusicActivity picker = open();

        // Straight to the last tab, whose view is made after it was told it is visible.
        ((ViewPager) picker.findViewById(R.id.music_pager)).setCurrentItem(2, false);
        ListView list = picker.findViewById(R.id.music_list_view);
        await(() -> list.getChildCount() > 1);
        list.getChildAt(0).findViewById(R.id.music_item_action).performClick();
        // Lets the click's work on the main looper run before the result is checked.
        idle();

        assertTrue(picker.isFinishing());
        Music music = shadowOf(picker).getResultIntent().getParcelableExtra("MUSIC");
        assertEquals("Home Recording", music.getName());
        assertEquals(file.getPath(), StorageFiles.getMusicPath(music));
    }

    @Test
    public void networkErrorShowsTheErrorViewAndRetryLoads() {
        MusicActivity.start(caller, 1);
        MusicActivity picker = open();
        ((ViewPager) picker.findViewById(R.id.music_pager)).setCurrentItem(1, false);
        ListView hot = hotList(picker, DubsCategoryFragment.class);
        // Replaced after the hot list has loaded, so only the theme's track request fails. It gets
        // a 503 with no body.
        StubServer.route("/api/v1/tracks", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });

        // The first theme sits after the hot list's row of 3 cells.
        GridView grid = (GridView) ((View) hot.getParent().getParent()).findViewById(R.id.category_grid_view);
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        idle();
        View detail = picker.findViewById(R.id.music_detail_container);
        ViewGroup error = detail.findViewById(R.id.network_error_view);
        await(() -> error.getVisibility() == View.VISIBLE);

        // Restarting restores the normal routes. The retry button is the error view's second
        // child.
        MusicServer.start();
        error.getChildAt(1).performClick();
        ListView list = detail.findViewById(R.id.music_list_view);
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals("Big Laugh", ((Audio) list.getItemAtPosition(0)).getTitle());
        assertEquals("Giggle", ((Audio) list.getItemAtPosition(1)).getTitle());
    }

    @Test
    public void cancelledDownloadLeavesNoFileAndNoResult() throws Exception {
        // The latch holds the media response until after the dialog is cancelled, so the download
        // is still in progress when it is cancelled.
        CountDownLatch served = new CountDownLatch(1);
        MusicActivity.start(caller, 1);
        MusicActivity picker = open();
        ListView hot = hotList(picker, MusicCategoryFragment.class);
        StubServer.route("/media/", exchange -> {
            try {
                served.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            exchange.sendResponseHeaders(200, 8000);
            exchange.getResponseBody().write(new byte[8000]);
            exchange.close();
        });

        hot.getChildAt(1).findViewById(R.id.music_item_action).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.cancel();
        idle();
        served.countDown();
        // About 1 s for the held download to finish and for its callbacks to run on the main
        // looper.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle();
        }

        assertFalse(dialog.isShowing());
        assertFalse(picker.isFinishing());
        assertNull(shadowOf(picker).getResultIntent());
        // The music directory must be empty, so no file, partial or whole, is kept.
        assertEquals(0, new File(StorageFiles.getMusicDir()).list().length);
    }

    private MusicActivity open() {
        // Both start and startForResult are read back here as activities started for a result.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        MusicActivity picker = Robolectric.buildActivity(MusicActivity.class, intent).setup().get();
        idle();
        return picker;
    }

    /**
     * Fails with AssertionError when no fragment of that class exists. Otherwise it waits until
     * the hot list shows five rows.
     */
    private static ListView hotList(MusicActivity picker, Class<? extends Fragment> tab) {
        for (Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                ListView hot = fragment.getView().findViewById(R.id.hot_list_view);
                await(() -> hot.getChildCount() == 5);
                return hot;
            }
        }
        throw new AssertionError(tab.getSimpleName() + " not shown");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    private static void await(BooleanSupplier condition) {
        // Up to 200 rounds of idling plus 25 ms sleeps, about 5 s, before failing with "timed
        // out".
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }
}
