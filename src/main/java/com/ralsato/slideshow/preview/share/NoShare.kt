/*
 * Blank row: zero title and icon, no event, tap does nothing.
 */
package com.ralsato.slideshow.preview.share

import android.content.Context

class NoShare(context: Context) : ShareOption(context, 0, 0, "", "") {
    override fun share(path: String?) {}
}
