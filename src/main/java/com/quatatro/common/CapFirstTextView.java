package com.quatatro.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class CapFirstTextView extends AppCompatTextView {
    public CapFirstTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // The first character is upper-cased and the rest lower-cased, e.g. "hELLO wORLD" shows as
        // "Hello world"; empty or null text passes through unchanged.
        if (text != null && text.length() > 0) {
            String top = String.valueOf(text.charAt(0)).toUpperCase();
            String tail = String.valueOf(text.subSequence(1, text.length())).toLowerCase();
            text = top + tail;// 其他的转成小写
        }
        super.setText(text, type);
    }
}
