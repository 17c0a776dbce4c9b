/*
 * Robolectric tests that drive EditMainPhotoActivity through its rotate, remove and submit
 * controls, then read the photo list and position it hands back as its result. Both tests start
 * from photos(), which writes real PNG files for the activity to load. They then launch through
 * open(), which packs the Serializable extras and idles the main looper. resultPhotos() first
 * insists on RESULT_OK, so a test fails there if the activity finished without a result.
 */
package com.ralsato.slideshow.main.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.quatatro.common.photo.Photo;
import com.ralsato.slideshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditMainPhotoActivityTest {

    /**
     * Writes count blank 40x30 PNGs named photo0.png, photo1.png and so on into the app cache dir,
     * overwriting earlier runs, and points each Photo's folder name at the file path;
     * EditSizeActivityTest reuses these photos.
     */
    static ArrayList<Photo> photos(int count) throws Exception {
        ArrayList<Photo> photos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(new Photo().setFolderName(file.getPath()));
        }
        return photos;
    }

    private static Activity open(List<Photo> photos, int position) {
        // Copying into a fresh ArrayList selects the Serializable putExtra overload and lets a
        // subList view, as in the removal test, be sent too.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditMainPhotoActivity.class)
                .putExtra("PHOTO", new ArrayList<>(photos)).putExtra("position", position).putExtra("FIT_TYPE", 2);
        Activity activity = Robolectric.buildActivity(EditMainPhotoActivity.class, intent).setup().get();
        // Lets work posted during setup with a delay of up to 50 ms run before a test starts
        // clicking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static List<Photo> resultPhotos(Activity activity) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Unchecked cast, because the list comes back as a plain Serializable extra.
        return (List<Photo>) shadowOf(activity).getResultIntent().getSerializableExtra("PHOTO");
    }

    @Test
    public void aRotatedPhotoComesBackWithItsPosition() throws Exception {
        // Opening at position 1 of three means only the middle photo should turn, giving rotations
        // 0, 90, 0.
        Activity activity = open(photos(3), 1);
        activity.findViewById(R.id.rotate_layout).performClick();
        activity.findViewById(R.id.submit_iv).performClick();

        assertTrue(activity.isFinishing());
        List<Photo> result = resultPhotos(activity);
        assertEquals(List.of(0, 90, 0), List.of(result.get(0).getRotation(), result.get(1).getRotation(), result.get(2).getRotation()));
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("position", -1));
    }

    @Test
    public void removingAPhotoLeavesTheScreenButTheLastOneStays() throws Exception {
        ArrayList<Photo> photos = photos(2);
        Activity activity = open(photos, 1);
        activity.findViewById(R.id.remove_layout).performClick();
        // The removal only takes effect after the looper advances, so the test idles 150 ms before
        // checking whether the activity is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(activity.isFinishing());
        // Removing index 1 of two leaves only photo 0, and the returned position becomes 0.
        assertEquals(List.of(photos.get(0)), resultPhotos(activity));
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("position", -1));

        // With a single photo, removal is refused: the activity stays open and shows the
        // at-least-one toast.
        Activity single = open(photos.subList(0, 1), 0);
        single.findViewById(R.id.remove_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertFalse(single.isFinishing());
        assertEquals(single.getString(R.string.slideshow_individual_atleastone), ShadowToast.getTextOfLatestToast());
    }
}
