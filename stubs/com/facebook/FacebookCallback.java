package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookCallback: no Facebook app here; see README.
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
