/*
 * Confirmation dialog with a title, a content text, and cancel and OK buttons. Both buttons
 * dismiss it, and OK first calls the registered confirm listener. setTitle writes into the
 * layout's own title view.
 */
package com.ralsato.slideshow.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralsato.slideshow.R;

public class RatingDialog extends Dialog implements View.OnClickListener {

    protected TextView titleView;
    protected TextView contentView;
    protected Button cancelButton;
    protected Button okButton;

    private OnConfirmListener listener;

    public RatingDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        initViews();
    }

    private void initViews() {
        super.setContentView(R.layout.widget_rating_dialog);
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        okButton = findViewById(R.id.ok);
        okButton.setOnClickListener(this);
    }

    /**
     * Dispatches by view id: cancel only dismisses, while OK calls the listener when one is set
     * and then dismisses, so the listener runs while the dialog is still showing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            dismiss();
        } else if (id == R.id.ok) {
            if (listener != null)
                listener.onConfirm();
            dismiss();
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Writes to the title text in the layout rather than to the window title that Dialog.setTitle
     * would set.
     */
    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    /**
     * Called only from the OK button, never from cancel.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }
}
