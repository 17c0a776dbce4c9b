/*
 * Logs each opening of the photo picker and of the video picker as an event without parameters.
 */
package com.ralsato.slideshow.stats;

import com.quatatro.common.EventTracker;

public class PickerStats {

    public static void onPhotoPickerOpened() {
        EventTracker.logEvent("picker_photo_open", null, null);
    }

    public static void onVideoPickerOpened() {
        EventTracker.logEvent("picker_video_open", null, null);
    }
}
