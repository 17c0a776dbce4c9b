/*
 * Shows a dialog with a title, content text and cancel and ok buttons, all from one layout. The
 * dialog handles both clicks itself and forwards them to an optional ButtonListener.
 */
package com.ralsato.slideshow.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralsato.slideshow.R;

public class CommonDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private TextView okView;

    public CommonDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        setContentView(R.layout.widget_common_dialog);

        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        cancelView = findViewById(R.id.cancel);
        okView = findViewById(R.id.ok);

        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
    }

    /**
     * Subclasses assign this directly. While it is set, cancel only calls onCancel and leaves
     * closing the dialog to the listener.
     */
    protected ButtonListener listener;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                if (listener != null) {
                    listener.onCancel();
                } else {
                    if (isShowing()) {
                        dismiss();
                    }
                }
                break;

            // Ok always dismisses after onConfirm, whether or not a listener is present.
            case R.id.ok:
                if (listener != null) {
                    listener.onConfirm();
                }
                if (isShowing()) {
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void setTitle(int title) {
        titleView.setText(title);
    }

    public interface ButtonListener {
        void onCancel();

        void onConfirm();
    }
}
