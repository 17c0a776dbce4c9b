/*
 * Logs the editor's music picks and photo picks as events without parameters, through the common
 * tracker.
 */
package com.ralsato.slideshow.stats;

import com.quatatro.common.EventTracker;

public class PickStats {

    public static void onPickMusic() {
        EventTracker.logEvent("edit_pick_music", null, null);
    }

    public static void onPickPhoto() {
        EventTracker.logEvent("edit_pick_photo", null, null);
    }
}
