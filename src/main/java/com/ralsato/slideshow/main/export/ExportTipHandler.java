package com.ralsato.slideshow.main.export;

import android.app.Activity;

/**
 * Export actions and tip visibility hooks; behaviour is up to implementors.
 */
public interface ExportTipHandler {

    void startExport();
    void bindActivity(Activity activity);

    void showTip();

    void hideTip();
}
