package com.ralsato.slideshow.main.export;

import android.app.Activity;

import com.ralsato.slideshow.SlideShowApplication;
import com.ralsato.slideshow.main.PlaybackCallback;
import com.ralsato.slideshow.main.RatePromptHelper;
import com.ralsato.slideshow.prefs.AdPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;

/**
 * The launch count and rate prompt go through a RatePromptHelper; the tip methods only flip stored
 * preference flags.
 */
public class ExportPresenter implements ExportTipHandler {
    private RatePromptHelper ratePromptHelper = new RatePromptHelper();
    private PlaybackCallback callback;

    public ExportPresenter(PlaybackCallback callback) {
        this.callback = callback;
    }

    @Override
    public void hideTip() {
        // Writes happen only when the flag is currently true, so repeated calls leave the
        // preference as is.
        BooleanPrefField tipShownPref = new AdPreferences(SlideShowApplication.getAppContext()).getTipShownPref();
        if (tipShownPref.get()) {
            tipShownPref.put(false);
        }
    }

    @Override
    public void showTip() {
        // Sets the tip-shown flag once; if it is already true, nothing is written.
        BooleanPrefField tipShownPref = new AdPreferences(SlideShowApplication.getAppContext()).getTipShownPref();
        if (!tipShownPref.get()) {
            tipShownPref.put(true);
        }
    }

    @Override
    public void incrementLaunchCount() {
        ratePromptHelper.incrementLaunchCount();
    }

    @Override
    public void showRatePrompt(Activity activity) {
        ratePromptHelper.showRatePrompt(activity);
    }
}
