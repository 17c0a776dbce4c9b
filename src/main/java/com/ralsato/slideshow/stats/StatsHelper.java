/*
 * Logs the transition used in an export, with the transition's name under the key "name".
 */
package com.ralsato.slideshow.stats;

import com.quatatro.common.EventTracker;

public class StatsHelper {

    public static void logTransition(String transition) {
        EventTracker.logEvent("export_transition", "name", transition);
    }
}
