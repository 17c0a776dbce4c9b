/*
 * Static helpers that build and show two custom dialogs, each with a positive button and a close
 * button, sized to 84% of the screen width. showSettingsDialog opens this app's system details
 * settings page when the positive button is pressed. showAccessDialog puts the app name into its
 * title and runs the caller's listener before closing. Both dialogs are shown and dismissed
 * through DialogUtils, and both need their layouts to contain positive_btn and dialog_close.
 */
package com.quatatro.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quatatro.common.R;
import com.prirovik.zenutilis.DialogUtils;
import com.prirovik.zenutilis.ScreenUtils;

import java.util.Locale;

public class PermissionDialogs {


    /**
     * 提示跳转设置界面的对话框
     */
    public static void showSettingsDialog(@NonNull final Context context) {

        final Dialog dialog = new Dialog(context, R.style.custom_dialog_style);
        // The no-title feature has to be requested before setContentView, because Dialog throws if
        // it is requested after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings);

        dialog.findViewById(R.id.positive_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and then the app details screen for this package
                // is opened through a package: URI built from the context's package name.
                DialogUtils.dismiss(dialog);
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            }
        });

        dialog.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismiss(dialog);
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is a fraction of the screen width; for example, a 1080px screen gives 907.2, which
        // the int cast truncates to 907px.
        params.width = (int) (ScreenUtils.getScreenWidth() * 0.84);
        window.setAttributes(params);
        DialogUtils.show(dialog);
    }


    /**
     * 请求访问权限的对话框
     */
    public static void showAccessDialog(@NonNull final Context context, final View.OnClickListener listener) {

        final Dialog dialog = new Dialog(context, R.style.custom_dialog_style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_access);

        //加入app name
        TextView titleTV = dialog.findViewById(R.id.access_title_tv);
        // The title resource is a format pattern whose placeholder receives the app_name string.
        titleTV.setText(String.format(Locale.getDefault(), context.getResources().getString(R.string.dialog_access_title)
                , context.getResources().getString(R.string.app_name)));

        dialog.findViewById(R.id.positive_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener receives the clicked button view and runs before the dialog is
                    // dismissed; a null listener only closes the dialog.
                    listener.onClick(v);
                }
                DialogUtils.dismiss(dialog);
            }
        });

        dialog.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismiss(dialog);
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (ScreenUtils.getScreenWidth() * 0.84);
        window.setAttributes(params);
        DialogUtils.show(dialog);
    }

}
