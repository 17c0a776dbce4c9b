/*
 * Checks two parts of the picker apart from its activity. PickPhotoPresenter scans the media rows
 * and hands photos to a callback. SelectedPhotosFragment numbers the selection inside a hand-built
 * host and is driven only through bus events. The test object registers on the bus so that onEvent
 * records every SelectedPhotosEvent the strip posts.
 */
package com.ralsato.slideshow.photo.pickphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.events.Bus;
import com.quatatro.common.photo.Photo;
import com.ralsato.slideshow.MediaRows;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.photo.pickphoto.presenter.PickPhotoPresenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickPhotoTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Snapshots of each SelectedPhotosEvent's list, in posting order.
     */
    private final List<List<Photo>> posted = new ArrayList<>();

    @Test
    public void presenterHandsOnTheDevicePhotosWithTheirFolders() throws Exception {
        File image = new File(folder.newFolder("Camera"), "a.jpg");
        image.createNewFile();
        // The second row's file never exists, so the single photo below shows that such rows are
        // dropped.
        MediaRows.set(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image.getPath(), folder.getRoot() + "/gone.jpg");
        List<Photo> picked = new ArrayList<>();
        new PickPhotoPresenter(RuntimeEnvironment.getApplication(), picked::addAll).start();
        // Runs up to 500 rounds of 10 ms. Sleeping lets the scan finish off the test thread, and
        // idling delivers what it posted to the main looper.
        for (int i = 0; i < 500 && picked.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The scanner keeps the file path in folderName and the album in path.
        assertEquals(1, picked.size());
        assertEquals(image.getPath(), picked.get(0).getFolderName());
        assertEquals("Camera", picked.get(0).getPath());
    }

    @Test
    public void stripNumbersSelectedPhotosAndUnselectsThemOverTheBus() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The strip writes its Next(n) count into R.id.text inside R.id.title_bar, so the host
        // supplies both ids.
        LinearLayout root = new LinearLayout(host);
        FrameLayout titleBar = new FrameLayout(host);
        titleBar.setId(R.id.title_bar);
        TextView title = new TextView(host);
        title.setId(R.id.text);
        titleBar.addView(title);
        root.addView(titleBar);
        root.setId(View.generateViewId());
        host.setContentView(root);
        SelectedPhotosFragment strip = SelectedPhotosFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(root.getId(), strip).commitNow();
        // Registration must come before posting so that onEvent sees the strip's answers.
        Bus.register(this);

        Photo a = new Photo().setFolderName("/a.jpg");
        Photo b = new Photo().setFolderName("/b.jpg");
        new PhotoSelectedEvent(a, "a").post();
        new PhotoSelectedEvent(b, "b").post();
        shadowOf(Looper.getMainLooper()).idle();
        // Numbering follows arrival order, so a is 1 and b is 2.
        assertEquals(2, b.getIndex());
        assertEquals("Next(2)", title.getText().toString());

        // The first item's delete button drops it; b becomes number 1.
        RecyclerView list = host.findViewById(R.id.selected_photos);
        list.getChildAt(0).findViewById(R.id.delete_photo).performClick();
        assertFalse(a.isSelected());
        assertEquals(1, b.getIndex());
        // After the delete, the last posted list holds only b, the same instance.
        assertEquals(List.of(b), posted.get(posted.size() - 1));
        assertEquals("Next(1)", title.getText().toString());

        // The grid unselects by path, with its own instance of the photo.
        new UnselectPhotoEvent(new Photo().setFolderName("/b.jpg"), "grid").post();
        // Matching is by folderName, so a fresh Photo with b's path removes b.
        assertTrue(strip.getSelectedPhotos().isEmpty());
        assertEquals("Next(0)", title.getText().toString());
        Bus.unregister(this);
    }

    public void onEvent(SelectedPhotosEvent event) {
        // The list is copied because the strip may keep changing the one it posts.
        posted.add(new ArrayList<>(event.getPhotos()));
    }
}
