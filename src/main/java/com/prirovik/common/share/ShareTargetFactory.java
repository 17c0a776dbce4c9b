/*
 * Builds the list of share targets offered to the user and routes a chosen one to its handler.
 * getShareTargets asks a fresh ShareHandlerFactory handler whether each known package is installed
 * and appends a ShareTarget only on yes; by the handlers' overrides the Facebook and others
 * entries are always present and the Twitter one never is. shareTo sends Facebook shares through
 * the caller's FacebookShareHandler and other packages through a new factory handler.
 */
package com.prirovik.common.share;

import android.app.Activity;
import android.text.TextUtils;

import com.ralsato.slideshow.R;

import java.util.ArrayList;
import java.util.List;

public class ShareTargetFactory {

    public List<ShareTarget> getShareTargets(final Activity activity) {
        // Entries are appended in the fixed order of the checks below, which becomes the list
        // order.
        List<ShareTarget> shareTargets = new ArrayList<>();

        if (ShareHandlerFactory.forPackage("com.facebook.orca").isInstalled(activity)) {
            ShareTarget shareTarget = new ShareTarget();
            shareTarget.setLabelRes(R.string.share_messenger);
            shareTarget.setIconRes(R.mipmap.ic_share_messenger);
            shareTarget.setPackageName("com.facebook.orca");

            shareTargets.add(shareTarget);
        }

        // FacebookShareHandler.isInstalled always returns true, so this entry is added even when
        // the app is absent.
        if (ShareHandlerFactory.forPackage("com.facebook.katana").isInstalled(activity)) {
            ShareTarget shareTarget = new ShareTarget();
            shareTarget.setLabelRes(R.string.share_facebook);
            shareTarget.setIconRes(R.mipmap.ic_share_facebook);
            shareTarget.setPackageName("com.facebook.katana");
            shareTargets.add(shareTarget);
        }

        // InstagramShareHandler, WhatsAppShareHandler, GooglePlusShareHandler and
        // WeChatShareHandler keep the base package-manager lookup, so their entries appear only
        // when the package is installed.
        if (ShareHandlerFactory.forPackage("com.instagram.android").isInstalled(activity)) {
            ShareTarget shareTarget = new ShareTarget();
            shareTarget.setLabelRes(R.string.share_instagram);
            shareTarget.setIconRes(R.mipmap.ic_share_instagram);
            shareTarget.setPackageName("com.instagram.android");
            shareTargets.add(shareTarget);
        }

        if (ShareHandlerFactory.forPackage("com.whatsapp").isInstalled(activity)) {
            ShareTarget shareTarget = new ShareTarget();
            shareTarget.setLabelRes(R.string.share_whatsapp);
            shareTarget.setIconRes(R.mipmap.ic_share_whatsapp);
            shareTarget.setPackageName("com.whatsapp");
            shareTargets.add(shareTarget);
        }

        // TwitterShareHandler.isInstalled always returns false, so this branch never adds an
        // entry.
        if (ShareHandlerFactory.forPackage("com.twitter.android").isInstalled(activity)) {
            ShareTarget shareTarget = new ShareTarget();
            shareTarget.setLabelRes(R.string.share_twitter);
            shareTarget.setIconRes(R.mipmap.ic_share_twitter);
            shareTarget.setPackageName("com.twitter.android");
            shareTargets.add(shareTarget);
        }

        if (ShareHandlerFactory.forPackage("com.google.android.apps.plus").isInstalled(activity)) {
            ShareTarget shareTarget = new ShareTarget();
            shareTarget.setLabelRes(R.string.share_google_plus);
            shareTarget.setIconRes(R.mipmap.ic_share_google_plus);
            shareTarget.setPackageName("com.google.android.apps.plus");
            shareTargets.add(shareTarget);
        }

        if (ShareHandlerFactory.forPackage("com.tencent.mm").isInstalled(activity)) {
            ShareTarget shareTarget = new ShareTarget();
            shareTarget.setLabelRes(R.string.share_we_chat);
            shareTarget.setIconRes(R.mipmap.ic_share_we_chat);
            shareTarget.setPackageName("com.tencent.mm");
            shareTargets.add(shareTarget);
        }

        // The sentinel falls to ChooserShareHandler, whose isInstalled is always true, so the
        // chooser entry always closes the list.
        if (ShareHandlerFactory.forPackage("OTHERS_PACKAGE_NAME").isInstalled(activity)) {
            ShareTarget shareTarget = new ShareTarget();
            shareTarget.setLabelRes(R.string.share_others);
            shareTarget.setIconRes(R.mipmap.ic_share_others);
            shareTarget.setPackageName("OTHERS_PACKAGE_NAME");
            shareTargets.add(shareTarget);
        }

        return shareTargets;
    }

    public void shareTo(
            Activity activity,
            String path,
            FacebookShareHandler facebookShareHandler,
            ShareTarget shareTarget
    ) {
        // Any null argument or an empty path or package name returns silently;
        // facebookShareHandler is required even when another target is chosen.
        if (activity == null || TextUtils.isEmpty(path) || facebookShareHandler == null || shareTarget == null || TextUtils.isEmpty(shareTarget.getPackageName())) {
            return;
        }

        // Facebook goes through the caller's handler because the factory only builds one with the
        // no-argument constructor, which lacks the dialog and callback.
        if ("com.facebook.katana".equals(shareTarget.getPackageName())) {
            facebookShareHandler.shareImage(activity, path);
        } else {
            ShareHandlerFactory.forPackage(shareTarget.getPackageName()).shareImage(activity, path);
        }
    }
}
