/*
 * Activity base that, after the parent's onCreate, colors the status bar white through
 * StatusBarCompat.
 */
package com.ralsato.slideshow.base;

import android.graphics.Color;
import android.os.Bundle;

import com.githang.statusbar.StatusBarCompat;

public class BaseAppCompatActivity extends com.quatatro.common.BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
    }
}
