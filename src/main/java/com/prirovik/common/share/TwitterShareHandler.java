/*
 * Sends through the base package-targeted intent, but its isInstalled always returns false, so
 * ShareTargetFactory never lists it.
 */
package com.prirovik.common.share;

import android.app.Activity;

public class TwitterShareHandler extends ShareHandler {

    @Override
    public void shareImage(Activity activity, String imagePath) {
        super.shareImage(activity, imagePath);
    }

    @Override
    protected String getPackageName() {
        return "com.twitter.android";
    }

    @Override
    public boolean isInstalled(Activity activity) {
        return false;
    }
}
