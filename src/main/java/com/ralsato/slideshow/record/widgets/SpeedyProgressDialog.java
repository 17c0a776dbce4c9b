/*
 * Shows a dialog in the shared common style whose only changing content is a text view that
 * displays a percentage.
 */
package com.ralsato.slideshow.record.widgets;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ralsato.slideshow.R;

public class SpeedyProgressDialog extends Dialog {
    
    private TextView progressText;

    public SpeedyProgressDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        initViews();
    }

    private void initViews(){
        setContentView(R.layout.record_speedy_progress_dialog);
        progressText = (TextView) findViewById(R.id.progress);
    }

    /**
     * Writes the value as given plus a percent sign, so 42 becomes "42%". Nothing is clamped, so
     * 120 or -5 are shown as they are.
     */
    public void setProgress(int percent){
        progressText.setText(String.valueOf(percent) + "%");
    }
}
