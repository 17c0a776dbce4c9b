package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.SharePhotoContent;

/**
 * Stand-in for the Facebook SDK's ShareApi: no Facebook app or account here, so every share fails
 * to the callback; see README.
 */
public class ShareApi {

    public static void share(SharePhotoContent content, FacebookCallback<Sharer.Result> callback) {
        callback.onError(new FacebookException("no Facebook app"));
    }
}
