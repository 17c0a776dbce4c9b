/*
 * Describes one share target: title and icon resources for the row, an analytics event name, and
 * an optional app package. The base share sends a video to that package, or opens its store page
 * when the package is not installed. Subclasses replace share for other targets.
 */
package com.ralsato.slideshow.preview.share

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.ralsato.slideshow.utils.FileUris
import com.prirovik.common.utils.PackageUtils
import com.prirovik.music.analytics.AnalyticsLogger
import java.io.File

open class ShareOption(
    open val context: Context,
    titleRes: Int,
    iconRes: Int,
    open val eventName: String,
    packageName: String?
) {
    val titleRes: Int
    val iconRes: Int
    private val packageName: String?

    init {
        this.titleRes = titleRes
        this.iconRes = iconRes
        this.packageName = packageName
    }

    /**
     * Logs first, then branches on whether packageName is installed; the path is only checked in
     * the installed branch, so a missing app opens the store even with no file.
     */
    open fun share(path: String?) {
        AnalyticsLogger.logEvent(eventName)
        // open the store page when the target app is not installed
        if (!PackageUtils.isInstalled(context, packageName)) {
            openStore()
        } else {
            if (TextUtils.isEmpty(path)) {
                return
            }

            // Safe to unwrap because TextUtils.isEmpty returned false, which rules out null.
            val fileUri: Uri = FileUris.getUriForFile(context, File(path!!))
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "video/*"
            intent.putExtra(Intent.EXTRA_STREAM, fileUri)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // setPackage limits the chooser to the one target app, so it shows only that app's
            // matching activities.
            intent.setPackage(packageName)
            try {
                context.startActivity(
                    Intent.createChooser(
                        intent,
                        context.resources.getString(titleRes)
                    )
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    //google play
    private fun openStore() {
        try {
            // The store details address is built from packageName and opened with ACTION_VIEW; a
            // failure is only printed.
            val url = "https://play.google.com/store/apps/details?id=$packageName"
            val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(i)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
