package com.prirovik.common.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public abstract class ShareHandler {

    public void shareImage(Activity activity, String imagePath) {
        final Uri uri = Uri.parse("file://" + imagePath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setPackage(getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A missing target activity or any other start failure is silently dropped.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // Ignored.
        }
    }

    protected abstract String getPackageName();

    public boolean isInstalled(Activity activity) {
        try {
            activity.getPackageManager().getApplicationInfo(getPackageName(), 0);
            return true;
        } catch (Exception e) {
            // Ignored.
        }
        return false;
    }
}
