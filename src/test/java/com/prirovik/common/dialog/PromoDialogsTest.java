/*
 * Drives PromoDialogs' store-promotion, rate, update, confirmation and video-quality dialogs
 * through Robolectric and reads back what each button did. click() presses a view in the most
 * recently shown dialog and reports whether the dialog closed. store() takes a started intent off
 * the test activity and returns its "id" query parameter, or "" when none is left. store() yields
 * the most recently opened page first, so expected ids run in reverse order of the clicks.
 */
package com.prirovik.common.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsato.slideshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PromoDialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Collects listener callbacks and rate results in order. JUnit makes a new instance per test,
     * so each test starts with it empty.
     */
    private final List<Object> heard = new ArrayList<>();

    /** True when the click closed the dialog. */
    private boolean click(int id) {
        // Always the dialog shown last, so each click must follow the show call it is meant for.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        return !dialog.isShowing();
    }

    /** The app of the last store page opened, or "". */
    private String store() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // An empty string marks a click that opened no store page. Further calls keep returning ""
        // once the started intents are used up.
        return intent == null ? "" : intent.getData().getQueryParameter("id");
    }

    @Test
    public void promoDialogsOpenTheirStorePages() {
        PromoDialogs.showPhotoCollageDialog(activity);
        assertTrue(click(R.id.download_button));
        PromoDialogs.showPhotoEditorDialog(activity);
        assertTrue(click(R.id.download_button));
        PromoDialogs.showFilterCameraDialog(activity);
        assertTrue(click(R.id.download_button));
        PromoDialogs.showPhotoCollageDialog(activity);
        // The close button opens nothing, which gives the trailing "" in the expected list.
        assertTrue(click(R.id.dialog_close));
        assertEquals(List.of("com.zentertain.filtercamera", "com.zentertain.photoeditor", "com.zentertain.photocollage", ""),
                List.of(store(), store(), store(), store()));
    }

    @Test
    public void rateAndCancelKeepTheAnswerButCloseDoesNot() {
        for (int button : new int[]{R.id.dialog_close, R.id.cancel_button, R.id.rate_button}) {
            // Cleared before each button so a dont_show_again flag left by the previous pass
            // cannot make that pass's result look like this one's.
            activity.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit().clear().commit();
            PromoDialogs.showRateDialog(activity);
            assertTrue(click(button));
            heard.add(activity.getSharedPreferences("apprater", Context.MODE_PRIVATE).getBoolean("dont_show_again", false));
            heard.add(store());
        }
        // Close leaves the flag false and opens nothing. Cancel sets it and opens nothing. Rate
        // sets it and opens the app's own store page.
        assertEquals(List.of(false, "", true, "", true, "com.ralsato.slideshow"), heard);
    }

    @Test
    public void updateDialogOpensTheAppsStorePage() {
        PromoDialogs.showUpdateDialog(activity);
        assertTrue(click(R.id.cancel_button));
        PromoDialogs.showUpdateDialog(activity);
        assertTrue(click(R.id.submit_button));
        // Cancel opened nothing and submit opened one page, so the two results joined give that
        // single id whichever call pops first.
        assertEquals("com.ralsato.slideshow", store() + store());
    }

    @Test
    public void cancelAndNotificationDialogsFireFromOppositeButtons() {
        Dialog cancel = PromoDialogs.showCancelDialog(activity, heard::add);
        Dialog notification = PromoDialogs.showNotificationAccessDialog(activity, heard::add);
        cancel.show();
        // The dialog is still showing afterwards, so back does not dismiss the cancel dialog.
        cancel.onBackPressed();
        assertTrue(cancel.isShowing());
        assertTrue(click(R.id.submit_button));
        notification.show();
        assertTrue(click(R.id.cancel_button));
        // On each dialog, one button closes it without calling the listener: submit on the cancel
        // dialog, cancel on the notification dialog.
        assertTrue(heard.isEmpty());
        cancel.show();
        assertTrue(click(R.id.cancel_button));
        notification.show();
        assertTrue(click(R.id.submit_button));
        // The opposite buttons each fire the listener once, giving two entries.
        assertEquals(2, heard.size());
    }

    @Test
    public void qualityDialogShowsSizesAndReportsOneChoice() {
        Dialog dialog = PromoDialogs.showVideoQualityDialog(activity, 10f, heard::add);
        dialog.show();
        // 4.9152E06 * 10 / 1.006633E07 = 4.8828... cut
        assertEquals("4.8M", ((TextView) dialog.findViewById(R.id.low_tv)).getText().toString());
        // Choosing a size does not close the dialog at once; closing waits on a delay.
        assertFalse(click(R.id.medium_layout));
        assertFalse(click(R.id.high_layout));
        ImageView medium = dialog.findViewById(R.id.medium_iv);
        // Medium still shows the selected mark after the high click, so only the first choice
        // counts. The single 720 reported after the wait comes from it.
        assertEquals(R.drawable.quality_selected, shadowOf(medium.getDrawable()).getCreatedFromResId());
        // Advancing the main looper 200 ms runs the delayed close and the report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(dialog.isShowing());
        assertEquals(List.of(720), heard);
    }
}
