package com.ralsato.slideshow.base;

import android.app.Activity;
import android.content.Context;

import contextwrap.lib.core.support.ContextWrapperFactory;

public class BaseActivity extends Activity {
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base class receives whatever ContextWrapperFactory.wrap returns, not newBase.
        super.attachBaseContext(ContextWrapperFactory.wrap(newBase));
    }


}
