/*
 * Ignores the path: logs its event, asks AdmobController to preload with false, then shows
 * whatever it already has loaded for this context.
 */
package com.ralsato.slideshow.preview.share

import android.content.Context
import com.ralsato.slideshow.R
import com.prirovik.music.analytics.AnalyticsLogger
import com.prirovik.zenad.ad.AdmobController

class SurpriseShare(context: Context, eventName: String) :
    ShareOption(context, R.string.share_surprise, R.drawable.ic_surprise, eventName, "") {
    override fun share(path: String?) {
        AnalyticsLogger.logEvent(eventName)
        AdmobController.getInstance().preLoad(false)
        AdmobController.getInstance().showIfLoaded(context)
    }
}
