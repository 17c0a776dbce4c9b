/*
 * A horizontal row built in code: a small spinner followed by the load-more text, centered and
 * padded equally on all sides by a dimension resource.
 */
package com.prirovik.widgets;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirovik.music.R;

/**
 * The list footer shown while the next page loads.
 */
public class LoadMoreView extends LinearLayout {
    public LoadMoreView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.music_load_more_padding);
        setPadding(padding, padding, padding, padding);
        // The small progress style is passed as the default style attribute.
        addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setText(R.string.music_load_more);
        addView(text);
    }
}
