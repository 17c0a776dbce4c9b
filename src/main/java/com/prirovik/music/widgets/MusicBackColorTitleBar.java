/*
 * Extends the back-and-title bar with an ImageView placed between the button and the title, and a
 * title whose typeface can be set from a Typeface style.
 */
package com.prirovik.music.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A coloured title bar (its background) with a back button, an image (none given) and a title
 * that can be plain or styled.
 */
public class MusicBackColorTitleBar extends MusicBackTextTitleBar {
    private final ImageView image;

    public MusicBackColorTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        // Index 1 puts the image after the back button and before the title added by the
        // superclass.
        addView(image, 1);
    }

    public ImageView getImage() {
        return image;
    }

    /**
     * Changes only the text, so a typeface set by setStyledTitle stays.
     */
    public void setTitle(String text) {
        setText(text);
    }

    /**
     * Clears the plain title before a styled one is set.
     */
    public void prepareStyledTitle() {
        title.setText(null);
    }

    /**
     * The title in the given Typeface style.
     */
    public void setStyledTitle(String text, int style) {
        title.setTypeface(Typeface.defaultFromStyle(style));
        title.setText(text);
    }
}
