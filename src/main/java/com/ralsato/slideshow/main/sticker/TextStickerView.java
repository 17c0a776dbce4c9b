/*
 * Shows a line of text as a sticker. The text sits in a TextView handed to StickerView, starts
 * white at 24 sp, and grows or shrinks with the scale handle. Taps and deletes are forwarded to
 * the hosting context, which must implement Callback or the cast throws ClassCastException.
 */
package com.ralsato.slideshow.main.sticker;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.ralsato.slideshow.R;

/**
 * A text sticker. Its context (the editor) is its Callback: a tap asks to edit the text, the
 * delete handle asks to remove the sticker. The scale handle changes the text size.
 */
public class TextStickerView extends StickerView {
    private final TextView textView;

    public TextStickerView(Context context, CharSequence text) {
        super(context, new TextView(context));
        // Reads the content view back as the first child, so the field refers to the TextView that
        // was passed to super.
        textView = (TextView) getChildAt(0);
        textView.setTextColor(getResources().getColor(R.color.white_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        textView.setText(text);
    }

    public String getText() {
        return textView.getText().toString();
    }

    public CharSequence getCharSequenceText() {
        return textView.getText();
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /**
     * In sp.
     */
    public float getTextSize() {
        // TextView reports its size in pixels, and dividing by scaledDensity turns it back into
        // sp. For example, 48 px at a scaledDensity of 2 gives 24.
        return textView.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    protected void scaleBy(float factor) {
        // Works in pixels, so successive factors compound: 48 px scaled by 1.5 becomes 72 px,
        // which is 36 sp at a scaledDensity of 2.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * factor);
    }

    @Override
    protected void onTap() {
        ((Callback) getContext()).onTextStickerClicked(this);
    }

    @Override
    protected void onDelete() {
        ((Callback) getContext()).onTextStickerDeleted(this);
    }

    public interface Callback {
        void onTextStickerClicked(TextStickerView textStickerView);

        void onTextStickerDeleted(TextStickerView textStickerView);
    }
}
