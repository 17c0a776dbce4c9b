/*
 * Decides whether to show the rate dialog and keeps the launch counter that this decision reads.
 * showRatePrompt shows the dialog only when shouldShowRatePrompt's four conditions all hold.
 * incrementLaunchCount raises the count stored in AdPreferences, which shouldShowRatePrompt
 * compares against 1.
 */
package com.ralsato.slideshow.main;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.ralsato.slideshow.FlagStore;
import com.ralsato.slideshow.SlideShowApplication;
import com.ralsato.slideshow.prefs.AdPreferences;
import com.prirovik.common.dialog.PromoDialogs;

import org.androidannotations.api.sharedpreferences.LongPrefField;

public class RatePromptHelper {

    public void showRatePrompt(Activity activity) {
        if (shouldShowRatePrompt()) {
            PromoDialogs.showRateDialog(activity);
        }
    }

    private boolean shouldShowRatePrompt() {

        AdPreferences prefs = new AdPreferences(SlideShowApplication.getAppContext());
        // hasRated is checked first, so after the user answers, the other checks are skipped. The
        // count must exceed 1: a stored value of 1 fails and 2 passes.
        return !hasRated()
                && prefs.launchCount().get() > 1L
                && FlagStore.getDefault().isEnabled()
                && isLollipopOrLater();
    }

    private boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public void incrementLaunchCount() {
        AdPreferences prefs = new AdPreferences(SlideShowApplication.getAppContext());
        LongPrefField launchCountPref = prefs.launchCount();
        long launchCount = launchCountPref.get();
        // Read and store one step, for example 1 becomes 2, the first value shouldShowRatePrompt
        // accepts.
        launchCountPref.put(launchCount + 1L);
    }

    /**
     * The rate dialog (PromoDialogs.showRateDialog) keeps its answer as "dont_show_again" in its
     * own preferences file "apprater".
     */
    private boolean hasRated() {
        return SlideShowApplication.getAppContext().getSharedPreferences("apprater", Context.MODE_PRIVATE).getBoolean("dont_show_again", false);
    }
}
