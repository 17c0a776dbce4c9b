/*
 * Shares a local image through the Facebook SDK, preferring the share dialog and otherwise posting
 * directly with ShareApi. Sharing relies on the two-argument constructor, which registers the
 * caller's callback with a ShareDialog and records whether a photo dialog can be shown; the
 * no-argument constructor leaves every field unset.
 */
package com.prirovik.common.share;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralsato.slideshow.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

public class FacebookShareHandler extends ShareHandler {

    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    private FacebookCallback<Sharer.Result> callback;
    private boolean canShowDialog;

    public FacebookShareHandler() {

    }

    public FacebookShareHandler(Activity activity, FacebookCallback<Sharer.Result> callback) {
        callbackManager = CallbackManager.Factory.create();

        this.callback = callback;

        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, this.callback);

        // Checked once here, so later changes in dialog availability are not picked up.
        canShowDialog = ShareDialog.canShow(SharePhotoContent.class);
    }

    @Override
    public void shareImage(Activity activity, String imagePath) {
        // An empty or null path shows a not-found toast and shares nothing.
        if (TextUtils.isEmpty(imagePath)) {
            Toast.makeText(activity.getApplicationContext(), R.string.share_image_not_found, Toast.LENGTH_SHORT).show();
            return;
        }

        Uri uri = Uri.parse("file://" + imagePath);

        SharePhoto photo = new SharePhoto.Builder()
                .setImageUrl(uri)
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        if (canShowDialog) {
            shareDialog.show(content);
        } else {
            // Without a dialog, a sharing toast appears and ShareApi posts the photo directly,
            // reporting to the same callback.
            Toast.makeText(activity.getApplicationContext(), R.string.share_title_sharing, Toast.LENGTH_SHORT).show();
            ShareApi.share(content, callback);
        }
    }


    @Override
    protected String getPackageName() {
        return "com.facebook.katana";
    }

    @Override
    public boolean isInstalled(Activity activity) {
        // Always true, so ShareTargetFactory lists this target whether or not the app is present.
        return true;
    }
}
