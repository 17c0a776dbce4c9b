package com.ralsato.slideshow.preview.share

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.ralsato.slideshow.R
import com.ralsato.slideshow.utils.FileUris
import com.prirovik.music.analytics.AnalyticsLogger
import java.io.File

/**
 * The empty package name is never read, because this class replaces share.
 */
class MoreShare(override val context: Context, eventName: String) :
    ShareOption(context, R.string.share_more, R.drawable.ic_more, eventName, "") {

    override fun share(path: String?) {
        AnalyticsLogger.logEvent(eventName)
        if (TextUtils.isEmpty(path)) {
            return
        }
        val title = context.resources.getString(titleRes)
        val fileUri: Uri = FileUris.getUriForFile(context, File(path!!))
        // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity, since starting an
        // activity from such a context requires it.
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "video/*"
        intent.putExtra(Intent.EXTRA_STREAM, fileUri)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            // Any failure to start the chooser is caught and nothing further happens.
            context.startActivity(Intent.createChooser(intent, title))
        } catch (ex: Exception) {
        }
    }
}
