/*
 * A plain TextureView with only the inflation constructor, so it is made from layout XML.
 */
package com.prirovik.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The surface a VideoPlayer draws on.
 */
public class PlayView extends TextureView {
    public PlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
