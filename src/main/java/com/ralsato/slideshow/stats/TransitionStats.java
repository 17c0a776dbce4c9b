/*
 * Logs each transition chosen in the editor, passing its name as the event's "name" parameter.
 */
package com.ralsato.slideshow.stats;

import com.quatatro.common.EventTracker;

public class TransitionStats {

    public static void onTransitionSelected(String transition) {
        EventTracker.logEvent("edit_transition", "name", transition);
    }
}
