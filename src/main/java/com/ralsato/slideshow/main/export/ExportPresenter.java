package com.ralsato.slideshow.main.export;

import android.app.Activity;

import com.ralsato.slideshow.SlideShowApplication;
import com.ralsato.slideshow.main.PlaybackCallback;
import com.ralsato.slideshow.main.RatePromptHelper;
import com.ralsato.slideshow.prefs.AdPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;

/**
 * Export and activity binding go through a RatePromptHelper; the tip methods only flip stored
 * preference flags.
 */
public class ExportPresenter implements ExportTipHandler {
    private RatePromptHelper exporter = new RatePromptHelper();
    private PlaybackCallback callback;

    public ExportPresenter(PlaybackCallback callback) {
        this.callback = callback;
    }

    @Override
    public void hideTip() {
        // Writes happen only when the flag is currently true, so repeated calls leave the
        // preference as is.
        BooleanPrefField tipShownPref = new AdPreferences(SlideShowApplication.getAppContext()).getTipShownPref();
        if ((Boolean) tipShownPref.get()) {
            tipShownPref.put(false);
        }
    }

    @Override
    public void showTip() {
        // Sets the tip-shown flag once; if it is already true, nothing is written.
        BooleanPrefField tipShownPref = new AdPreferences(SlideShowApplication.getAppContext()).getTipShownPref();
        if (!(Boolean) tipShownPref.get()) {
            tipShownPref.put(true);
        }
    }

    @Override
    public void startExport() {
        // Each export start increments the launch count.
        exporter.incrementLaunchCount();
    }

    @Override
    public void bindActivity(Activity activity) {
        // Binding an activity shows the rate prompt on that activity.
        exporter.showRatePrompt(activity);
    }
}
