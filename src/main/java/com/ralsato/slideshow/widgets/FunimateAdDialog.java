/*
 * Shows a promotion dialog. Tapping the ad opens the app market page for a fixed package with a
 * referrer query and logs the click. The close button dismisses the dialog. The window width is
 * set after the content view is in place.
 */
package com.ralsato.slideshow.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralsato.slideshow.R;
import com.ralsato.slideshow.stats.AdStats;
import com.prirovik.common.dialog.DisplayUtils;
import com.prirovik.zenutilis.MarketUtils;

public class FunimateAdDialog extends Dialog {
    public FunimateAdDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.funimate_ad_dialog);
        findViewById(R.id.funimate_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parts are percent-encoded so the inner = and & stay inside the single
                // referrer value and do not start new query parameters.
                String campaign = "&referrer"
                        + "="
                        + "utm_source%3DSlideshow%26utm_medium%3Ddialog";
                MarketUtils.openMarket(getContext(),
                        "com.prirovik.videoeditor.funimate", campaign);
                AdStats.logFunimateAdClick();
            }
        });
        findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Width is the screen width less 36 dp. For example, at 3 px per dp a 1080 px screen gives
        // 1080 - 108 = 972 px.
        attributes.width = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(36.0F);
        window.setAttributes(attributes);
    }

}
