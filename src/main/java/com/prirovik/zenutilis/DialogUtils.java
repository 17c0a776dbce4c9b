/*
 * Guards show and dismiss: each acts only when the dialog is non-null, is in the opposite showing
 * state, and does not belong to a finishing activity.
 */
package com.prirovik.zenutilis;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Shows and dismisses dialogs only while their activity is alive.
 */
public class DialogUtils {

    public static void show(Dialog dialog) {
        if (dialog != null && !dialog.isShowing() && isAlive(dialog.getContext())) {
            dialog.show();
        }
    }

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing() && isAlive(dialog.getContext())) {
            dialog.dismiss();
        }
    }

    private static boolean isAlive(Context context) {
        // Unwraps ContextWrapper layers until it reaches the activity behind the dialog's context,
        // or runs out of wrappers.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // A context with no activity behind it counts as alive.
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }
}
