/*
 * Robolectric tests of the app's dialogs. Each one is shown on a plain activity, tapped, and
 * checked through the intent it starts, the listener it calls, or whether it closes.
 */
package com.ralsato.slideshow.widgets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsato.slideshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit builds a new test instance per method, so every test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void funimateAdOpensItsStorePageWithTheReferrer() {
        FunimateAdDialog dialog = new FunimateAdDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.funimate_ad).performClick();
        // The referrer carries utm_source=Slideshow&utm_medium=dialog, percent-encoded.
        assertEquals("market://details?id=com.prirovik.videoeditor.funimate&referrer=utm_source%3DSlideshow%26utm_medium%3Ddialog",
                shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.dialog_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void commonAndRatingDialogsShowTheirTitleAndClose() {
        for (Dialog dialog : new Dialog[]{new CommonDialog(activity), new RatingDialog(activity)}) {
            // The title comes from the app_name resource, which is expected to read "Slideshow".
            dialog.setTitle(R.string.app_name);
            dialog.show();
            assertEquals("Slideshow", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
            dialog.findViewById(R.id.ok).performClick();
            assertFalse(dialog.isShowing());
        }
        // The rating dialog's OK reaches its listener.
        boolean[] confirmed = {false};
        RatingDialog rating = new RatingDialog(activity);
        rating.setOnConfirmListener(() -> confirmed[0] = true);
        rating.show();
        rating.findViewById(R.id.ok).performClick();
        assertTrue(confirmed[0]);
    }

    @Test
    public void photoPreviewShowsTheImageAndClosesOnATap() throws Exception {
        File file = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoPreviewDialog dialog = new PhotoPreviewDialog(activity);
        dialog.show();
        ImageView image = dialog.findViewById(R.id.content);
        // The image is loaded after show() and arrives later, so the loop below waits up to 100
        // rounds of 50 ms, idling the main looper each time.
        dialog.loadImage(file.getAbsolutePath());
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());
        ((View) image.getParent()).performClick();
        assertFalse(dialog.isShowing());
    }
}
