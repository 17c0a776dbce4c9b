/*
 * Logs an event by name only, passing null for the tracker's other two arguments.
 */
package com.prirovik.music.analytics;

import com.quatatro.common.EventTracker;

/**
 * Logs a named event through the common tracker.
 */
public class AnalyticsLogger {

    public static void logEvent(String eventName) {
        EventTracker.logEvent(eventName, null, null);
    }
}
