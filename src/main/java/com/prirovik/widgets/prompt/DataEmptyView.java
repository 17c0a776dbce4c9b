/*
 * A TextView that centers itself and sets the fixed empty-list text in its constructor, after the
 * XML attributes are applied, so this text replaces any set in the layout.
 */
package com.prirovik.widgets.prompt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.prirovik.music.R;

/**
 * Says that a list has nothing to show.
 */
public class DataEmptyView extends TextView {
    public DataEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.music_data_empty);
    }
}
