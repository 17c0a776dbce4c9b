/*
 * Uses the base ShareHandler's package-targeted send intent and installed check unchanged for the
 * package below.
 */
package com.prirovik.common.share;

import android.app.Activity;

public class WeChatShareHandler extends ShareHandler {

    @Override
    public void shareImage(Activity activity, String imagePath) {
        super.shareImage(activity, imagePath);
    }

    @Override
    protected String getPackageName() {
        return "com.tencent.mm";
    }
}
