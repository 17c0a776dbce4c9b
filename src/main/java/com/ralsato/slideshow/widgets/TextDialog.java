/*
 * The constructor builds the content from the dialog layout. Cancel only dismisses. OK passes the
 * current text to the listener, if one is set, and then dismisses, so with no listener OK just
 * closes the dialog.
 */
package com.ralsato.slideshow.widgets;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.ralsato.slideshow.R;

/**
 * Asks for a text sticker's text; OK hands the text to the listener.
 */
public class TextDialog extends Dialog {
    private final EditText editText;
    private OnConfirmListener listener;

    public TextDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        setContentView(R.layout.widget_text_dialog);
        editText = findViewById(R.id.text_edit);
        findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.ok).setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm(editText.getText().toString());
            }
            dismiss();
        });
    }

    public void setText(CharSequence text) {
        editText.setText(text);
        // Puts the cursor after the preset text, so typing goes on from its end.
        editText.setSelection(editText.length());
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm(CharSequence text);
    }
}
