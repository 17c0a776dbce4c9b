/*
 * Tests EditPhotoActivity as its static start helper launches it. The photos are real 40×30 PNGs
 * in a temporary folder, marked selected, and the intent start records is replayed into a new
 * activity controller. One test reorders the grid with a long-press drag, removes photos down to
 * the last, and opens MainActivity with the Next intent. It then checks that the editor's back
 * leaves the selection intact and that the ordering screen shows it after a restart. The other
 * test checks that a background colour, the story canvas and a scale choice reach the editor's
 * extras.
 */
package com.ralsato.slideshow.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatatro.common.photo.Photo;
import com.ralsato.slideshow.PhotoSelection;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.main.adapter.EditGridAdapter;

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
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class EditPhotoActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes each name as a blank 40×30 PNG so the grid has a real image to decode. folder.newFile
     * throws if a name repeats within one test.
     */
    private ArrayList<Photo> photos(String... names) throws Exception {
        ArrayList<Photo> photos = new ArrayList<>();
        for (String name : names) {
            File file = folder.newFile(name + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The full file path goes into setFolderName, and names() later reduces it to the file
            // name for the assertions.
            photos.add(new Photo().setFolderName(file.getPath()).setSelected(true));
        }
        return photos;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Touches the middle of the item at, moved right by dx. */
    private static void touch(View view, long downTime, int action, View at, int dx) {
        // All events of one gesture share the down time passed in, while the event time is the
        // current clock. The point is the item's centre in the grid's coordinates plus dx. For
        // example, an item at left 100 with width 80 gives x = 140 + dx.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                at.getLeft() + at.getWidth() / 2f + dx, at.getTop() + at.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Each event is followed by 20 ms of looper time so the grid handles it before the next
        // one arrives.
        idle(20);
    }

    private static List<String> names(List<Photo> photos) {
        return photos.stream().map(photo -> new File(photo.getFolderName()).getName()).collect(Collectors.toList());
    }

    private ActivityController<EditPhotoActivity> open(ArrayList<Photo> photos, int fitType) {
        // start only records the intent on the launching activity. The test takes it from the
        // application's queue and builds EditPhotoActivity from it, so the extras are exactly
        // those start wrote.
        EditPhotoActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), photos, fitType);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<EditPhotoActivity> controller = Robolectric.buildActivity(EditPhotoActivity.class, intent).setup();
        // 100 ms lets the grid lay out its items, so getChildAt returns their views.
        idle(100);
        return controller;
    }

    @Test
    public void dragReordersRemoveDropsButNeverTheLastAndNextOpensTheEditorWithThem() throws Exception {
        ActivityController<EditPhotoActivity> controller = open(photos("p0", "p1", "p2"), 1);
        EditPhotoActivity activity = controller.get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        EditGridAdapter adapter = (EditGridAdapter) grid.getAdapter();

        // Long press on the first photo, then drag it onto the second.
        long down = SystemClock.uptimeMillis();
        touch(grid, down, MotionEvent.ACTION_DOWN, grid.getChildAt(0), 0);
        // The finger stays down past ViewConfiguration's long-press timeout, with 200 ms of
        // margin. A shorter wait would deliver a plain tap instead of a drag.
        idle(ViewConfiguration.getLongPressTimeout() + 200);
        touch(grid, down, MotionEvent.ACTION_MOVE, grid.getChildAt(0), 0);
        // The dragged item is carried over the second item, 20 px past its centre. After the drop
        // the order is p1, p0, p2.
        touch(grid, down, MotionEvent.ACTION_MOVE, grid.getChildAt(1), 20);
        touch(grid, down, MotionEvent.ACTION_UP, grid.getChildAt(1), 20);
        // A full second of looper time lets the drop settle before the order is read.
        idle(1000);
        assertEquals(List.of("p1.png", "p0.png", "p2.png"), names(adapter.getPhotos()));

        // After the swap the third item is p2. Removing it, then removing p1 at index 0, leaves p0
        // alone, and the third removal is refused with the at-least-one toast.
        grid.getChildAt(2).findViewById(R.id.remove_view).performClick();
        idle(100);
        grid.getChildAt(0).findViewById(R.id.remove_view).performClick();
        idle(100);
        grid.getChildAt(0).findViewById(R.id.remove_view).performClick();
        assertEquals(activity.getString(R.string.sizeorder_notice_atleastone), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("p0.png"), names(adapter.getPhotos()));
        // The Next label counts the photos left, so a single photo reads Next(1).
        assertEquals("Next(1)", ((TextView) activity.findViewById(R.id.next)).getText().toString());

        activity.findViewById(R.id.next).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The ordering screen is paused and stopped as it would be under the editor. It is
        // restarted after the editor closes to check which list it shows.
        controller.pause().stop();
        ActivityController<MainActivity> editor = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle(500);
        assertEquals(1, ((RecyclerView) editor.get().findViewById(R.id.photo_list)).getAdapter().getItemCount());
        editor.get().findViewById(R.id.back).performClick();
        editor.pause().stop().destroy();
        // After the editor's back, the PhotoSelection singleton holds the one photo, and the
        // restarted ordering screen's adapter shows the same list.
        assertEquals(List.of("p0.png"), names(PhotoSelection.getInstance().getPhotos()));
        controller.restart().resume();
        assertEquals(List.of("p0.png"), names(adapter.getPhotos()));
    }

    @Test
    public void backgroundColourGoesToAllAndCanvasAndFitGoToTheEditor() throws Exception {
        EditPhotoActivity activity = open(photos("p0", "p1"), 1).get();
        RecyclerView colours = activity.findViewById(R.id.bg_recycler_view);
        // Picks the third colour swatch. The expected colour is parsed from index 2 of the colors
        // array, the same position.
        colours.getChildAt(2).findViewById(R.id.bcv).performClick();
        int colour = Color.parseColor(activity.getResources().getStringArray(R.array.colors)[2]);

        // These clicks open the canvas panel, choose the story size and pick the scale option. The
        // Next intent must then carry FIT_TYPE 3, and every photo must carry CENTER_INSIDE.
        activity.findViewById(R.id.canvas_layout).performClick();
        activity.findViewById(R.id.size_story_layout).performClick();
        activity.findViewById(R.id.scale_iv).performClick();
        idle(100);

        activity.findViewById(R.id.next).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, editor.getIntExtra("FIT_TYPE", -1));
        // The PHOTO extra is read back as a serializable list of Photo. Each photo in it, not just
        // one, must carry the chosen colour and scale type.
        for (Photo photo : (List<Photo>) editor.getSerializableExtra("PHOTO")) {
            assertEquals(colour, photo.getBackgroundColor());
            assertEquals(Photo.ScaleType.CENTER_INSIDE, photo.getScaleType());
        }
    }
}
