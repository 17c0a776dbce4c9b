/*
 * Runs the photo picker end to end under Robolectric against three empty image files in two
 * folders, reaching it either from the home screen or from the editor. Every intent passes through
 * parceled before an activity reads it, so its extras are serialised as on a device. open polls
 * the main looper until the album list fills, and click idles the looper after each item click.
 * title and number read the Next(n) label and a cell's selection number. Each controller goes into
 * opened so tearDown can destroy it after every case.
 */
package com.ralsato.slideshow.photo.pickphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatatro.common.photo.Photo;
import com.ralsato.slideshow.MediaRows;
import com.ralsato.slideshow.PhotoSelection;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.main.EditPhotoActivity;
import com.ralsato.slideshow.main.LoadActivity;
import com.ralsato.slideshow.main.adapter.EditGridAdapter;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StorePageServer;

@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private String a, b, c;
    /**
     * Holds the controllers built by open or by a case itself; tearDown walks them in insertion
     * order.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        File camera = folder.newFolder("Camera");
        a = new File(camera, "a.jpg").getPath();
        b = new File(camera, "b.jpg").getPath();
        c = new File(folder.newFolder("Trips"), "c.jpg").getPath();
        for (String path : List.of(a, b, c)) {
            new File(path).createNewFile();
        }
        // Rows go in as a, c, b, and the picker groups them into Camera (a, b) and Trips (c), the
        // two albums counted in the first case.
        MediaRows.set(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, a, c, b);
    }

    /** The intent as a device hands it on: its extras go through a Parcel. */
    static Intent parceled(Intent intent) {
        // Writing and reading back the whole intent gives a copy whose extras were serialised, so
        // nothing handed on shares objects with the sender.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Reading must start where writing started; without the rewind createFromParcel would
        // begin past the data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /**
     * Photos keep their file path in folderName, so this yields paths comparable with a, b and c.
     */
    static List<String> paths(List<Photo> photos) {
        return photos.stream().map(Photo::getFolderName).collect(Collectors.toList());
    }

    private static void click(Activity picker, int listId, int position) {
        ((AdapterView<?>) picker.findViewById(listId)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Activity picker) {
        return ((TextView) picker.findViewById(R.id.text)).getText().toString();
    }

    /** The selection number shown on a grid cell. */
    private static String number(Activity picker, int cell) {
        GridView grid = picker.findViewById(R.id.photo_grid);
        return ((TextView) grid.getChildAt(cell).findViewById(R.id.select_index)).getText().toString();
    }

    @After
    public void tearDown() {
        // The pickers leave the bus.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private ActivityController<PhotoActivity> open(Intent intent) throws Exception {
        ActivityController<PhotoActivity> controller = Robolectric.buildActivity(PhotoActivity.class, parceled(intent)).setup();
        opened.add(controller);
        ListView albums = controller.get().findViewById(R.id.category_list);
        // Runs up to 500 rounds of 10 ms, about five seconds. Sleeping lets loading off the main
        // thread finish, and idling runs whatever that loading posted back.
        for (int i = 0; i < 500 && albums.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    private ActivityController<PhotoActivity> openFromHome() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StorePageServer.publish("com.ralsato.slideshow", "2.3.0");
        LoadActivity home = Robolectric.buildActivity(LoadActivity.class).setup().get();
        home.findViewById(R.id.slideshow_layout).performClick();
        // The click leaves the picker intent queued on the home activity, and open takes it from
        // there.
        return open(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void threeFromTwoAlbumsOneUnselectedAndNextArrangesTheOtherTwoInOrder() throws Exception {
        PhotoActivity picker = openFromHome().get();
        assertEquals(2, ((ListView) picker.findViewById(R.id.category_list)).getAdapter().getCount());
        picker.findViewById(R.id.text).performClick();
        // With nothing picked, Next only shows a toast and starts nothing.
        assertEquals(picker.getString(R.string.photo_pick_none), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());

        // Camera holds a and b, Trips holds c.
        click(picker, R.id.photo_grid, 0);
        click(picker, R.id.photo_grid, 1);
        click(picker, R.id.category_list, 1);
        click(picker, R.id.photo_grid, 0);
        // a and b from Camera plus c from Trips make three.
        assertEquals("Next(3)", title(picker));
        click(picker, R.id.category_list, 0);
        // Clicking b a second time unselects it, taking the count from 3 to 2.
        click(picker, R.id.photo_grid, 1);
        assertEquals("Next(2)", title(picker));
        click(picker, R.id.category_list, 1);
        // With b gone, c is second after a, so its number drops from 3 to 2.
        assertEquals("2", number(picker, 0));

        picker.findViewById(R.id.text).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        // The arranging screen receives the same parceled copy a device would give it.
        EditPhotoActivity arrange = Robolectric.buildActivity(EditPhotoActivity.class, parceled(next)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cells = arrange.findViewById(R.id.recycler_view);
        assertEquals(2, cells.getChildCount());
        // The order is selection order, a then c, not media order.
        assertEquals(List.of(a, c), paths(((EditGridAdapter) cells.getAdapter()).getPhotos()));
    }

    @Test
    public void fromTheEditorThePhotosGivenArePickedAndNextReturnsThem() throws Exception {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        // Numbered in an earlier order.
        ArrayList<Photo> given = new ArrayList<>(List.of(new Photo().setFolderName(c).setSelected(true).setIndex(3)));
        // c comes in already selected, carrying index 3.
        PhotoActivity.start(editor, 2, given, 3);
        PhotoActivity picker = open(shadowOf(editor).getNextStartedActivity()).get();
        // The given photo counts from the start, so one is picked before any click.
        assertEquals("Next(1)", title(picker));
        click(picker, R.id.category_list, 1);
        // c is renumbered from the given 3 to 1, its place in the current selection.
        assertEquals("1", number(picker, 0));
        click(picker, R.id.category_list, 0);
        // Camera's second cell is b.
        click(picker, R.id.photo_grid, 1);

        picker.findViewById(R.id.text).performClick();
        // Opened from the editor, Next finishes with the photos as a result instead of starting
        // the arranging screen.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result also goes through a parcel round trip; c, given first, stays ahead of b.
        assertEquals(List.of(c, b), paths((List<Photo>) parceled(shadowOf(picker).getResultIntent()).getSerializableExtra("PHOTO")));
    }

    @Test
    public void backFromArrangingRestoresItsListAndLeavingTheAppDoesNot() throws Exception {
        ActivityController<PhotoActivity> controller = openFromHome();
        PhotoActivity picker = controller.get();
        click(picker, R.id.photo_grid, 0);
        click(picker, R.id.photo_grid, 1);
        // A list an earlier arrangement left behind is not this pick's.
        PhotoSelection.getInstance().addPhotos(List.of(new Photo().setFolderName(c)));
        // A stop and restart without a visit to the arranging screen keeps the picker's own two
        // photos, not the list put in PhotoSelection.
        controller.pause().stop().restart().resume();
        assertEquals("Next(2)", title(picker));

        picker.findViewById(R.id.text).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        // The picker is stopped as it would be behind the arranging screen.
        controller.pause().stop();
        ActivityController<EditPhotoActivity> arrange = Robolectric.buildActivity(EditPhotoActivity.class, parceled(next)).setup();
        opened.add(arrange);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = arrange.get().findViewById(R.id.recycler_view);
        // Removes the first cell, a, leaving b.
        grid.getChildAt(0).findViewById(R.id.remove_view).performClick();
        arrange.get().findViewById(R.id.back).performClick();

        // Coming back after arranging, the picker takes the arranged list, so only b remains.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Next(1)", title(picker));
        // a's cell shows no number, and b's number moves to 1.
        assertEquals(List.of("", "1"), List.of(number(picker, 0), number(picker, 1)));
        picker.findViewById(R.id.text).performClick();
        // Next now starts the arranging screen with b alone.
        assertEquals(List.of(b), paths((List<Photo>) shadowOf(picker).getNextStartedActivity().getSerializableExtra("PHOTO")));
    }
}
