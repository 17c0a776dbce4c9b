/*
 * A Dialog whose layout is built in code: a percentage text, a horizontal ProgressBar and a cancel
 * button, stacked vertically. updateProgress sets both bar and text from one percentage, starting
 * at 0.
 */
package com.prirovik.music.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirovik.music.R;

/**
 * Shows a track's download progress; its cancel button (or back) cancels the dialog.
 */
public class MusicDownloadProgressDialog extends Dialog {
    private final ProgressBar progress;
    private final TextView percent;

    public MusicDownloadProgressDialog(Context context) {
        super(context);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.music_load_more_padding);
        layout.setPadding(padding, padding, padding, padding);
        percent = new TextView(context);
        layout.addView(percent);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A 0 to 100 range lets a percentage be set on the bar directly.
        progress.setMax(100);
        layout.addView(progress);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        // cancel() dismisses the dialog and fires any OnCancelListener, as the back key does.
        cancel.setOnClickListener(v -> cancel());
        layout.addView(cancel);
        setContentView(layout);
        updateProgress(0);
    }

    public void updateProgress(int percentage) {
        progress.setProgress(percentage);
        // The percentage is the format argument of the music_downloading string.
        percent.setText(getContext().getString(R.string.music_downloading, percentage));
    }
}
