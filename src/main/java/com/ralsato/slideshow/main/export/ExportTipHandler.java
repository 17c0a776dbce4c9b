package com.ralsato.slideshow.main.export;

import android.app.Activity;

/**
 * Launch counting, the rate prompt and tip visibility hooks; behaviour is up to implementors.
 */
public interface ExportTipHandler {

    void incrementLaunchCount();
    void showRatePrompt(Activity activity);

    void showTip();

    void hideTip();
}
