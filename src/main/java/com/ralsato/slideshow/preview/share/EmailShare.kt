/*
 * Sends the video at a given path through EmailUtils with type video/mp4, passing the option's
 * title and a one-item list holding the file's Uri.
 */
package com.ralsato.slideshow.preview.share

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.ralsato.slideshow.R
import com.ralsato.slideshow.utils.FileUris
import com.prirovik.music.analytics.AnalyticsLogger
import com.prirovik.zenutilis.EmailUtils
import java.io.File

class EmailShare(context: Context, override val eventName: String) : ShareOption(
    context, R.string.share_email, R.drawable.ic_email,
    eventName, ""
) {
    override fun share(path: String?) {
        AnalyticsLogger.logEvent(eventName)
        // The event is logged before this check, so a tap with a null or empty path is still
        // counted.
        if (TextUtils.isEmpty(path)) {
            return
        }
        val title = context.resources.getString(titleRes)
        // The `!!` cannot throw here because TextUtils.isEmpty is true for null.
        val file: Uri = FileUris.getUriForFile(context, File(path!!))
        EmailUtils.sendEmail(context, "video/mp4", title, "", "", "", arrayListOf(file))
    }
}
