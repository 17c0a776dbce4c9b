package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhotoContent;

/**
 * Stand-in for the Facebook SDK's ShareDialog: no Facebook app here, so it can show nothing and a
 * share fails to the registered callback; see README.
 */
public class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return false;
    }

    public void registerCallback(CallbackManager callbackManager,
                                 FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(SharePhotoContent content) {
        if (callback != null) {
            // Fails at once here, and the CallbackManager is ignored; the SDK reports a share's
            // result later, through the CallbackManager.
            callback.onError(new FacebookException("no Facebook app"));
        }
    }
}
