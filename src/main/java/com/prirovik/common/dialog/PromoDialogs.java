/*
 * Builds the app's custom dialogs: store promos, a rating prompt, an update prompt, two
 * confirm-style dialogs and a video quality picker. Each static method inflates a layout into a
 * titleless Dialog with the shared custom style and wires click listeners. Most listeners dismiss
 * the dialog before acting, and most methods also size the window from DisplayUtils. The void
 * methods show their dialog themselves, while the methods that return a Dialog leave calling
 * show() to the caller. The only persisted state is a flag in the "apprater" SharedPreferences.
 * The quality picker shares one click clock across its three rows.
 */
package com.prirovik.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsato.slideshow.R;
import com.flurry.android.FlurryAgent;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds no fields, so every call builds a fresh Dialog and fresh listeners and nothing carries
 * over between calls.
 */
public class PromoDialogs {
    /**
     * The download button dismisses, logs a Flurry event and opens the store listing through an
     * ACTION_VIEW intent started on the given context; the close button only dismisses.
     */
    public static void showPhotoCollageDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.custom_dialog_style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_photo_collage);
        dialog.findViewById(R.id.download_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FlurryAgent.logEvent("Click Photo Collage Install.");
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.zentertain.photocollage");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
        dialog.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is 84% of the screen width truncated to int, e.g. a 1080 px screen gives (int)
        // 907.2 = 907; it is set before show() so the first layout already uses it.
        lp.width = (int) (0.84 * DisplayUtils.getScreenWidth());
        window.setAttributes(lp);
        dialog.show();
    }

    /**
     * Same flow and sizing as showPhotoCollageDialog, differing only in layout, logged event name
     * and store listing.
     */
    public static void showPhotoEditorDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.custom_dialog_style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_photo_editor);
        dialog.findViewById(R.id.download_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FlurryAgent.logEvent("Click Photo Editor Install.");
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.zentertain.photoeditor");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
        dialog.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (0.84 * DisplayUtils.getScreenWidth());
        window.setAttributes(lp);
        dialog.show();
    }

    /**
     * Only the download button gets a listener here, and the window width is left as the style and
     * layout give it.
     */
    public static void showFilterCameraDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.custom_dialog_style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_filter_camera);
        dialog.findViewById(R.id.download_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FlurryAgent.logEvent("Click Filter Camera Install.");
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.zentertain.filtercamera");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Both the rate and the cancel buttons set the flag; the close button dismisses without
     * touching it.
     */
    public static void showRateDialog(final Context context) {
        // The "dont_show_again" flag written here is the only state this dialog keeps.
        SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        final SharedPreferences.Editor prefsEditor = prefs.edit();
        final Dialog dialog = new Dialog(context, R.style.custom_dialog_style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_rate);
        dialog.findViewById(R.id.rate_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() writes synchronously, so the flag is stored before the store page opens
                // and this context may lose focus.
                if (prefsEditor != null) {
                    prefsEditor.putBoolean("dont_show_again", true);
                    prefsEditor.commit();
                }
                dialog.dismiss();
                FlurryAgent.logEvent("5 star Rating.");
                // The listing is built from the running package name, so it points at whichever
                // app this code is packaged in.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
        // Declining records the same flag as rating does, so code that reads "dont_show_again"
        // treats both answers alike.
        dialog.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefsEditor != null) {
                    prefsEditor.putBoolean("dont_show_again", true);
                    prefsEditor.commit();
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (0.84 * DisplayUtils.getScreenWidth());
        window.setAttributes(lp);
        dialog.show();
    }

    /**
     * Shows immediately and then sizes the window; the width change is applied to the already
     * shown window through setAttributes.
     */
    public static void showUpdateDialog(final Context context) {
        Dialog updateDialog = new Dialog(context, R.style.custom_dialog_style);
        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateDialog.setContentView(R.layout.dialog_update);
        updateDialog.show();
        // The lambdas capture updateDialog and context and hand them to the private handlers
        // below.
        updateDialog.findViewById(R.id.submit_button).setOnClickListener(v -> onUpdateSubmitClick(updateDialog, context, v));
        updateDialog.findViewById(R.id.cancel_button).setOnClickListener(v -> onUpdateCancelClick(updateDialog, v));

        Window window = updateDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is the screen width minus DisplayUtils.dpToPx(36.0F), e.g. 1080 px minus a
        // returned 108 gives 972.
        lp.width = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(36.0F);
        window.setAttributes(lp);
    }

    /**
     * Dismisses first, then opens the store listing for com.ralsato.slideshow.
     */
    private static void onUpdateSubmitClick(Dialog dialog, Context context, View v) {
        dialog.dismiss();
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.ralsato.slideshow");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    private static void onUpdateCancelClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Returned unshown, so the caller must call show(); back presses and outside touches are
     * disabled, so only the two buttons can close it.
     */
    public static Dialog showCancelDialog(final Context context, final View.OnClickListener listener) {
        Dialog cancelDialog = new Dialog(context, R.style.custom_dialog_style);
        cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cancelDialog.setContentView(R.layout.dialog_cancel);
        cancelDialog.setCancelable(false);
        cancelDialog.setCanceledOnTouchOutside(false);
        // The submit button only dismisses, while the cancel button dismisses and then forwards
        // its click to the listener.
        cancelDialog.findViewById(R.id.submit_button).setOnClickListener(v -> onCancelDialogSubmit(cancelDialog, v));
        cancelDialog.findViewById(R.id.cancel_button).setOnClickListener(v -> onCancelDialogCancel(cancelDialog, listener, v));

        Window window = cancelDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(36.0F);
        window.setAttributes(lp);
        return cancelDialog;
    }

    private static void onCancelDialogSubmit(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * A null listener is accepted and reduces the click to a plain dismiss; the listener receives
     * the cancel button view as v.
     */
    private static void onCancelDialogCancel(Dialog dialog, View.OnClickListener listener, View v) {
        dialog.dismiss();
        if (listener != null) {
            listener.onClick(v);
        }
    }

    /**
     * Reuses the dialog_cancel layout and replaces its title, message and button labels, so it
     * depends on that layout keeping these four view ids.
     */
    public static Dialog showNotificationAccessDialog(final Context context, final View.OnClickListener listener) {
        Dialog notificationAccessDialog = new Dialog(context, R.style.custom_dialog_style);
        notificationAccessDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        notificationAccessDialog.setContentView(R.layout.dialog_cancel);
        notificationAccessDialog.setCancelable(false);
        notificationAccessDialog.setCanceledOnTouchOutside(false);

        final TextView title = notificationAccessDialog.findViewById(R.id.custom_title);
        title.setText(R.string.notification_access);

        final TextView message = notificationAccessDialog.findViewById(R.id.custom_subtitle);
        message.setText(R.string.notification_access_dialog_content);

        final TextView submitBtn = notificationAccessDialog.findViewById(R.id.submit_button);
        submitBtn.setText(R.string.turn_on);

        final TextView cancelBtn = notificationAccessDialog.findViewById(R.id.cancel_button);
        cancelBtn.setText(R.string.maybe_later);

        // The button roles are reversed from showCancelDialog: here submit dismisses and forwards
        // to the listener, while cancel only dismisses.
        notificationAccessDialog.findViewById(R.id.submit_button).setOnClickListener(v -> onNotificationAccessConfirm(notificationAccessDialog, listener, v));
        notificationAccessDialog.findViewById(R.id.cancel_button).setOnClickListener(v -> onNotificationAccessDismiss(notificationAccessDialog, v));

        Window window = notificationAccessDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(36.0F);
        window.setAttributes(lp);
        return notificationAccessDialog;
    }

    private static void onNotificationAccessConfirm(Dialog dialog, View.OnClickListener listener, View v) {
        dialog.dismiss();
        if (listener != null) {
            listener.onClick(v);
        }
    }

    private static void onNotificationAccessDismiss(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Returned unshown; back and outside touches can cancel it, and a tap on the root view also
     * dismisses it, and neither path reaches qualityListener.
     */
    public static Dialog showVideoQualityDialog(Context context, float videoSize, QualityListener qualityListener) {
        Dialog qualityDialog = new Dialog(context, R.style.custom_dialog_style);
        qualityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        qualityDialog.setContentView(R.layout.dialog_show_quality);
        qualityDialog.setCancelable(true);
        qualityDialog.setCanceledOnTouchOutside(true);
        final ImageView highIv = qualityDialog.findViewById(R.id.high_iv);
        final ImageView midIv = qualityDialog.findViewById(R.id.medium_iv);
        final ImageView lowIv = qualityDialog.findViewById(R.id.low_iv);

        final TextView highTv = qualityDialog.findViewById(R.id.high_tv);
        final TextView midTv = qualityDialog.findViewById(R.id.medium_tv);

        // Estimated output size for each quality, scaled by videoSize.
        final TextView lowTv = qualityDialog.findViewById(R.id.low_tv);
        // Each label scales videoSize by a fixed ratio, e.g. videoSize 10 gives 49152000 /
        // 10066330 ≈ 4.88 for low, which formatSizeMb shows as "4.8M".
        lowTv.setText(formatSizeMb(4.9152E06F * videoSize / 1.006633E07F));
        midTv.setText(formatSizeMb(6.2208E06F * videoSize / 1.090519E07F));
        highTv.setText(formatSizeMb(videoSize * 1.39968E07F / 1.6777216E07F));

        // Dismiss the dialog when the root view is clicked.
        qualityDialog.findViewById(R.id.root).setOnClickListener(v -> onQualityDialogDismiss(qualityDialog, v));
        // A single AtomicLong serves as a mutable holder captured by all three row lambdas, so a
        // tap on any row starts the 1.5 s lockout for every row; starting at 0 lets the first tap
        // pass.
        final AtomicLong lastClickTime = new AtomicLong(0);
        qualityDialog.findViewById(R.id.high_layout).setOnClickListener(v -> {
            selectHighQuality(lastClickTime, highIv, midIv, lowIv, qualityDialog, qualityListener, v);
        });
        qualityDialog.findViewById(R.id.medium_layout).setOnClickListener(v -> {
            selectMediumQuality(lastClickTime, highIv, midIv, lowIv, qualityDialog, qualityListener, v);
        });
        qualityDialog.findViewById(R.id.low_layout).setOnClickListener(v -> {
            selectLowQuality(lastClickTime, highIv, midIv, lowIv, qualityDialog, qualityListener, v);
        });
        Window window = qualityDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(36.0F);
        window.setAttributes(lp);
        return qualityDialog;
    }

    private static void onQualityDialogDismiss(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * On an accepted tap it stamps the time, marks only the high icon as selected and schedules
     * the finish step.
     */
    private static void selectHighQuality(AtomicLong lastClickTime, ImageView highIv, ImageView midIv,
            ImageView lowIv, Dialog qualityDialog, QualityListener qualityListener, View v) {
        // Ignore clicks within 1.5 s of the previous accepted one.
        if (System.currentTimeMillis() - lastClickTime.get() >= 1500) {
            lastClickTime.set(System.currentTimeMillis());
            highIv.setImageResource(R.drawable.quality_selected);
            midIv.setImageResource(R.drawable.quality_unselected);
            lowIv.setImageResource(R.drawable.quality_unselected);
            // The 200 ms delay lets the new selection icon be drawn before the dialog closes; the
            // Runnable is posted through lowIv's handler.
            lowIv.postDelayed(() -> finishWithHighQuality(qualityDialog, qualityListener), 200);
        }
    }

    /**
     * Dismisses before calling back, so the listener runs with the dialog already closing; a null
     * listener makes the selection a plain dismiss.
     */
    private static void finishWithHighQuality(Dialog dialog, QualityListener qualityListener) {
        dialog.dismiss();
        if (qualityListener != null) {
            qualityListener.callback(1080);
        }
    }

    /**
     * Same lockout and flow as selectHighQuality, marking the medium icon and finishing with 720.
     */
    private static void selectMediumQuality(AtomicLong lastClickTime, ImageView highIv, ImageView midIv,
            ImageView lowIv, Dialog qualityDialog, QualityListener qualityListener, View v) {
        if (System.currentTimeMillis() - lastClickTime.get() >= 1500) {
            lastClickTime.set(System.currentTimeMillis());
            highIv.setImageResource(R.drawable.quality_unselected);
            midIv.setImageResource(R.drawable.quality_selected);
            lowIv.setImageResource(R.drawable.quality_unselected);
            lowIv.postDelayed(() -> finishWithMediumQuality(qualityDialog, qualityListener), 200);
        }
    }

    private static void finishWithMediumQuality(Dialog dialog, QualityListener qualityListener) {
        dialog.dismiss();
        if (qualityListener != null) {
            qualityListener.callback(720);
        }
    }

    /**
     * Same lockout and flow as selectHighQuality, marking the low icon and finishing with 640.
     */
    private static void selectLowQuality(AtomicLong lastClickTime, ImageView highIv, ImageView midIv,
            ImageView lowIv, Dialog qualityDialog, QualityListener qualityListener, View v) {
        if (System.currentTimeMillis() - lastClickTime.get() >= 1500) {
            lastClickTime.set(System.currentTimeMillis());
            highIv.setImageResource(R.drawable.quality_unselected);
            midIv.setImageResource(R.drawable.quality_unselected);
            lowIv.setImageResource(R.drawable.quality_selected);
            lowIv.postDelayed(() -> finishWithLowQuality(qualityDialog, qualityListener), 200);
        }
    }

    private static void finishWithLowQuality(Dialog dialog, QualityListener qualityListener) {
        dialog.dismiss();
        if (qualityListener != null) {
            qualityListener.callback(640);
        }
    }

    /**
     * Truncates to one fractional digit instead of rounding, e.g. 4.8828 becomes "4.8M" and 12.99
     * becomes "12.9M".
     */
    public static String formatSizeMb(float size) {
        String text = Float.toString(size);
        // Splits on the literal dot; a string without one, such as "NaN" or "Infinity", is
        // returned whole with "M" appended.
        if (text.split("\\.").length == 2) {
            return text.split("\\.")[0] + "." + text.split("\\.")[1].charAt(0) + "M";
        }
        return text + "M";
    }

    /**
     * Called at most once per accepted row tap with 1080, 720 or 640, after the dialog has been
     * dismissed.
     */
    public interface QualityListener {
        void callback(int quality);
    }
}
