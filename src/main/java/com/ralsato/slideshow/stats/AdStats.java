/*
 * Reports a click on the promotion ad as a click event through the common tracker.
 */
package com.ralsato.slideshow.stats;

import com.quatatro.common.EventTracker;

public class AdStats {

    public static void logFunimateAdClick() {
        EventTracker.logClick("promo_funimate_ad");
    }
}
