/*
 * Logs a video music event, with its source under the key "from".
 */
package com.ralsato.slideshow.stats;

import com.quatatro.common.EventTracker;

public class MusicTracker {

    public static void logMusic(String source) {
        EventTracker.logEvent("video_music", "from", source);
    }
}
