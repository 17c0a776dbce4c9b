/*
 * Shows the saved title and icon; tapping logs nothing and does nothing.
 */
package com.ralsato.slideshow.preview.share

import android.content.Context
import com.ralsato.slideshow.R

class SavedShare(override val context: Context) : ShareOption(
    context, R.string.share_saved, R.drawable.ic_saved, "",
    ""
) {

    override fun share(path: String?) {}
}
