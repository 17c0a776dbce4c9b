/*
 * Shares an image through the system chooser instead of one app, and reports itself always
 * installed so it is always offered.
 */
package com.prirovik.common.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ralsato.slideshow.R;

public class ChooserShareHandler extends ShareHandler {
    @Override
    public void shareImage(Activity activity, String imagePath) {
        String chooserTitle = activity.getResources().getString(R.string.share_with);

        final Uri uri = Uri.parse("file://" + imagePath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Any failure to start the chooser is dropped, so nothing is shown.
        try {
            activity.startActivity(Intent.createChooser(intent, chooserTitle));
        } catch (Exception e) {
            // Ignored.
        }
    }

    @Override
    protected String getPackageName() {
        // Not a real package; ShareTargetFactory uses this string for its others entry.
        return "OTHERS_PACKAGE_NAME";
    }

    @Override
    public boolean isInstalled(Activity activity) {
        return true;
    }
}
