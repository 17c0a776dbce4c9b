/*
 * Starts the analytics session and tells whether this app's process is in the foreground, judged
 * from ActivityManager's list of running processes.
 */
package com.prirovik.common.dialog;

import android.app.ActivityManager;
import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.List;

/**
 * The analytics session: started with the collage screen, ended when the app leaves the
 * foreground.
 */
public class SessionHelper {

    public static void start(Context context) {
        FlurryAgent.onStartSession(context);
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the first process named like the package counts, and only IMPORTANCE_FOREGROUND
            // passes; a null list or no match means not in the foreground.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
