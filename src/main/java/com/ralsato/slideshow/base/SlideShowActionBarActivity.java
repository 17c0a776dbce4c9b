/*
 * Base activity that wraps each screen in the ActionBar frame layout and routes the bar's
 * simulated menu clicks, finishing the activity on home. setContentView inflates the frame, links
 * the bar to this activity, installs the normal bar layout, then inflates the caller's layout into
 * the content container. Touches can be blocked while waiting, and Facebook app events are
 * activated and deactivated with resume and pause.
 */
package com.ralsato.slideshow.base;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.ralsato.slideshow.R;
import com.facebook.appevents.AppEventsLogger;

import contextwrap.lib.core.support.ContextWrapperFactory;

public class SlideShowActionBarActivity extends FragmentActivity {

    private ActionBar actionBar;

    private boolean touchBlocked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The given id does not become the root; the activity_fun_action_bar frame does, and the
     * requested layout is inflated into its content area. setActivity comes before
     * initActionBarLayout because binding reads this activity's title.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_fun_action_bar);

        actionBar = (ActionBar) findViewById(R.id.fun_action_bar);
        actionBar.setActivity(this);

        initActionBarLayout();

        final ViewGroup container = (ViewGroup) actionBar.findViewById(R.id.fun_action_bar_content);
        View.inflate(this, layoutResID, container);
    }

    public ActionBar getSlideShowActionBar() {
        return actionBar;
    }

    protected void initActionBarLayout() {
        actionBar.setActionBarLayout(R.layout.action_bar_normal);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        actionBar.setTitleText(title);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While blocked, every touch is reported as handled and never reaches any view.
        if (touchBlocked) {
            //等待
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setTouchBlocked(boolean touchBlocked) {
        this.touchBlocked = touchBlocked;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextWrapperFactory.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home: {
                finish();
            }
            return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
