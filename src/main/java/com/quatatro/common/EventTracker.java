/*
 * Static analytics helper that sends each event to both Firebase Analytics and the Facebook
 * AppEventsLogger. initialize must run before any logging call, because the two loggers are only
 * assigned there. logEvent drops events with an empty name; otherwise it sends the event to both
 * back ends, and each builds its own Bundle.
 */
package com.quatatro.common;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

public class EventTracker {
    private static FirebaseAnalytics firebaseAnalytics;
    private static AppEventsLogger facebookLogger;

    public static void initialize(Application application) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(application);
        facebookLogger = AppEventsLogger.newLogger(application);
    }

    /**
     * A click is logged under the button name, with both key and value set to "click".
     */
    public static void logClick(@NonNull String buttonName) {
        logEvent(buttonName, "click", "click");
    }

    /**
     * @param eventName       Event name
     * @param paramKey        Key
     * @param paramValue      Value
     */
    public static void logEvent(@NonNull String eventName, @Nullable String paramKey, @Nullable String paramValue) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        //记录到Firebase
        logToFirebase(eventName, paramKey, paramValue);
        logToFacebook(eventName, paramKey, paramValue);
    }


    private static void logToFirebase(String eventName, String paramKey, String paramValue) {
        Bundle bundle = new Bundle();
        // The single parameter is attached only when both key and value are non-empty; otherwise
        // the event is sent with an empty Bundle.
        if (!TextUtils.isEmpty(paramKey) && !TextUtils.isEmpty(paramValue)) {
            bundle.putString(paramKey, paramValue);
        }
        firebaseAnalytics.logEvent(eventName, bundle);
    }

    private synchronized static void logToFacebook(String eventName, String paramKey, String paramValue) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(paramKey) && !TextUtils.isEmpty(paramValue)) {
            bundle.putString(paramKey, paramValue);
        }
        facebookLogger.logEvent(eventName, bundle);
    }
}
