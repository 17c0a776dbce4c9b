/*
 * Logs a video deletion, tagging the event with the given source under the key "from".
 */
package com.ralsato.slideshow.stats;

/**
 * The video screens' events, sent through the common tracker.
 */
public class EventTracker {

    public static void logDelete(String source) {
        com.quatatro.common.EventTracker.logEvent("video_delete", "from", source);
    }
}
