/*
 * Logs each showing of the promotion ad as an event without parameters.
 */
package com.ralsato.slideshow.stats;

import com.quatatro.common.EventTracker;

public class PromoStats {

    public static void onFunimateAdShown() {
        EventTracker.logEvent("promo_funimate_show", null, null);
    }
}
