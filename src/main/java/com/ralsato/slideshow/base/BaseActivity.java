package com.ralsato.slideshow.base;

import android.app.Activity;
import android.content.Context;

import h.a.a.a.b_2;

public class BaseActivity extends Activity {
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base class receives whatever b_2.a returns, not newBase.
        super.attachBaseContext(b_2.a(newBase));
    }


}
