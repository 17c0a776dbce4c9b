/*
 * Builds the ordered list of share options shown by ShareAdapter. The first entry depends on
 * isSaved, and isEffect picks which analytics event names the other entries log. Both branches add
 * the same eight targets in the same order with the same titles, icons and packages. Only the
 * event-name prefix differs, so every call returns nine options.
 */
package com.ralsato.slideshow.preview.share

import android.content.Context
import com.ralsato.slideshow.R

class ShareOptions {
    companion object {

        /**
         * @param isEffect whether the options are built for an effect video
         * @param isSaved whether the first entry is the saved entry
         */
        fun buildOptions(
            context: Context,
            isEffect: Boolean,
            isSaved: Boolean = false
        ): ArrayList<ShareOption> {
            // A new list is made on every call, so callers may change it without affecting other
            // callers.
            val list = ArrayList<ShareOption>()
            // The first slot is always filled: a SavedShare row when isSaved is true, otherwise a
            // blank NoShare row, so the later entries keep the same positions either way.
            if (isSaved) {
                list.add(SavedShare(context))
            } else {
                list.add(NoShare(context))
            }
            // This branch and the else branch differ only in event names. For example, isEffect
            // true gives the Instagram entry "homepage_effect_save_instagram", while false gives
            // "homepage_slideshow_save_instagram"; a new target must be added to both branches.
            if (isEffect) {
                // This MoreShare is the general chooser with no fixed package, listed before the
                // app-specific entries.
                list.add(
                    MoreShare(
                        context,
                        "homepage_effect_save_others"
                    )
                )
                // Plain ShareOption entries use the base share. When the package is not installed
                // it opens the store page; otherwise it sends the video only to that package.
                list.add(
                    ShareOption(
                        context,
                        R.string.share_instagram,
                        R.drawable.ic_instagram,
                        "homepage_effect_save_instagram",  "com.instagram.android"
                    )
                )
                list.add(
                    ShareOption(
                        context,
                        R.string.share_whats_app,
                        R.drawable.ic_whatsapp,
                        "homepage_effect_save_whatsapp", "com.whatsapp"
                    )
                )
                list.add(
                    ShareOption(
                        context,
                        R.string.share_facebook,
                        R.drawable.ic_facebook,
                        "homepage_effect_save_facebook", "com.facebook.katana"
                    )
                )
                list.add(
                    ShareOption(
                        context,
                        R.string.share_messenger,
                        R.drawable.ic_messenger,
                        "homepage_effect_save_messenger", "com.facebook.orca"
                    )
                )
                list.add(
                    ShareOption(
                        context,
                        R.string.share_youtube,
                        R.drawable.ic_youtube,
                        "homepage_effect_save_youtube", "com.google.android.youtube"
                    )
                )
                // EmailShare and SurpriseShare come last and replace share, so their packages are
                // never checked.
                list.add(
                    EmailShare(
                        context,
                        "homepage_effect_save_email"
                    )
                )
                list.add(
                    SurpriseShare(
                        context,
                        "homepage_effect_save_surprise"
                    )
                )
            } else {
                // Slideshow branch, same order as the effect branch: chooser, five app-specific
                // targets, email, surprise.
                list.add(
                    MoreShare(
                        context,
                        "homepage_slideshow_save_others"
                    )
                )
                list.add(
                    ShareOption(
                        context,
                        R.string.share_instagram,
                        R.drawable.ic_instagram,
                        "homepage_slideshow_save_instagram",  "com.instagram.android"
                    )
                )
                list.add(
                    ShareOption(
                        context,
                        R.string.share_whats_app,
                        R.drawable.ic_whatsapp,
                        "homepage_slideshow_save_whatsapp", "com.whatsapp"
                    )
                )
                list.add(
                    ShareOption(
                        context,
                        R.string.share_facebook,
                        R.drawable.ic_facebook,
                        "homepage_slideshow_save_facebook", "com.facebook.katana"
                    )
                )
                list.add(
                    ShareOption(
                        context,
                        R.string.share_messenger,
                        R.drawable.ic_messenger,
                        "homepage_slideshow_save_messenger", "com.facebook.orca"
                    )
                )
                list.add(
                    ShareOption(
                        context,
                        R.string.share_youtube,
                        R.drawable.ic_youtube,
                        "homepage_slideshow_save_youtube", "com.google.android.youtube"
                    )
                )
                list.add(
                    EmailShare(
                        context,
                        "homepage_slideshow_save_email"
                    )
                )
                list.add(
                    SurpriseShare(
                        context,
                        "homepage_slideshow_save_surprise"
                    )
                )
            }
            // Resulting order: [Saved or No], More, five package targets, Email, Surprise, nine in
            // total.
            return list
        }
    }
}
