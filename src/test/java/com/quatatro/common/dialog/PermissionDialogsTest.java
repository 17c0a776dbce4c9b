/*
 * Checks both permission dialogs. In the settings dialog, the positive button dismisses it and
 * opens the application details settings for com.ralsato.slideshow. The access dialog shows its
 * access text and calls its callback once when confirmed. ShadowDialog.getLatestDialog fetches the
 * dialog that each show call created.
 */
package com.quatatro.common.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.quatatro.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionDialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void settingsDialogOpensTheAppsDetailsAndAccessDialogAsksAgain() {
        PermissionDialogs.showSettingsDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positive_btn).performClick();
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Action and data are compared as one string, so a mismatch shows both values.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.ralsato.slideshow",
                intent.getAction() + " " + intent.getDataString());

        List<Object> heard = new ArrayList<>();
        // heard::add accepts whatever argument the callback passes. Only the number of calls is
        // checked.
        PermissionDialogs.showAccessDialog(activity, heard::add);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Slideshow needs access to your photos and videos.",
                ((TextView) dialog.findViewById(R.id.access_title_tv)).getText().toString());
        dialog.findViewById(R.id.positive_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, heard.size());
    }
}
