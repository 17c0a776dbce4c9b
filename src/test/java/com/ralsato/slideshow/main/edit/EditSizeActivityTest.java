/*
 * Robolectric tests for EditSizeActivity. Each test opens it on index 1 of a photo list, changes
 * one setting and presses an apply control. It then checks the finishing result: RESULT_OK, the
 * index echoed back, and the photo list under "photoList". The ratio test opens with showCanvas
 * true. The colour and fit test opens with showCanvas false and uses the background colour list.
 */
package com.ralsato.slideshow.main.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quatatro.common.photo.Photo;
import com.ralsato.slideshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditSizeActivityTest {

    private static Activity open(ArrayList<Photo> photos, boolean showCanvas) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditSizeActivity.class)
                .putExtra("position", 1).putParcelableArrayListExtra("photos", photos)
                .putExtra("index", 1).putExtra("showCanvas", showCanvas);
        return Robolectric.buildActivity(EditSizeActivity.class, intent).setup().get();
    }

    /**
     * Shared result check: the activity must be finishing, report RESULT_OK and return index 1,
     * the same index it was opened with.
     */
    private static List<Photo> result(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("index", -1));
        return shadowOf(activity).getResultIntent().getParcelableArrayListExtra("photoList");
    }

    @Test
    public void aNewRatioComesBackAndShapesThePicture() throws Exception {
        Activity activity = open(EditMainPhotoActivityTest.photos(2), true);
        activity.findViewById(R.id.size_story_layout).performClick();
        // Idles so a layout pass gives the picture view its new size before it is measured.
        shadowOf(Looper.getMainLooper()).idle();
        View picture = activity.findViewById(R.id.main_layout);
        // The story size makes the picture twice as tall as it is wide, within 1 px.
        assertEquals(picture.getWidth() * 2, picture.getHeight(), 1);

        activity.findViewById(R.id.apply_iv).performClick();
        assertEquals(2, result(activity).size());
        // The chosen ratio comes back as checkedPosition 3.
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("checkedPosition", -1));
    }

    @Test
    public void applyToAllGivesEveryPhotoTheColourAndOnlyThisOneTheFit() throws Exception {
        Activity activity = open(EditMainPhotoActivityTest.photos(3), false);
        // Idles so the recycler binds its colour items before getChildAt is called.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView colours = activity.findViewById(R.id.bg_recycler_view);
        // Picks the third swatch, index 2, which the test later matches against entry 2 of
        // R.array.colors.
        colours.getChildAt(2).findViewById(R.id.bcv).performClick();
        activity.findViewById(R.id.scale_iv).performClick();
        activity.findViewById(R.id.apply_all_iv).performClick();
        activity.findViewById(R.id.apply_all_layout).performClick();

        List<Photo> photos = result(activity);
        // Parses the same array entry the swatch used, so the comparison does not depend on a
        // fixed colour value.
        int red = Color.parseColor(activity.getResources().getStringArray(R.array.colors)[2]);
        for (Photo photo : photos) {
            assertEquals(red, photo.getBackgroundColor());
        }
        // Only index 1, the photo being edited, takes CENTER_INSIDE from the scale button; the
        // others keep CENTER_CROP. Applying to all spreads the colour, not the fit.
        assertEquals(List.of(Photo.ScaleType.CENTER_CROP, Photo.ScaleType.CENTER_INSIDE, Photo.ScaleType.CENTER_CROP),
                List.of(photos.get(0).getScaleType(), photos.get(1).getScaleType(), photos.get(2).getScaleType()));
    }
}
