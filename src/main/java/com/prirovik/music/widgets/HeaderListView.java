/*
 * A plain ListView with only the inflation constructor, so it is made from layout XML rather than
 * from code.
 */
package com.prirovik.music.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The hot list shown in a category grid's header; the header gives it its height.
 */
public class HeaderListView extends ListView {
    public HeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
