/*
 * Builds three tabs in a pager, passes the effect-screen flag to the first and third, and listens
 * on the event bus between onCreate and onDestroy. A category click from a tab stacks a track list
 * fragment over the pager. A selection event from any list sets the result and closes the screen.
 */
package com.prirovik.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prirovik.events.Bus;
import com.prirovik.music.beans.AudioCategory;
import com.prirovik.music.events.AudioSelectedEvent;
import com.prirovik.music.events.StopAudioEvent;
import com.prirovik.music.fragments.CategoryFragment;
import com.prirovik.music.fragments.DubsCategoryFragment;
import com.prirovik.music.fragments.DubsFragment;
import com.prirovik.music.fragments.LocalFragment;
import com.prirovik.music.fragments.MusicCategoryFragment;
import com.prirovik.music.fragments.MusicFragment;
import com.prirovik.widgets.tab.TabFragment;
import com.quatatro.common.BaseAppCompatActivity;

/**
 * The music picker: tabs Discover, Dubs and My music; a category opens its track list above the
 * tabs. The chosen track comes back as RESULT_OK with the Music under "MUSIC" (Parcelable, and an
 * Audio, so Serializable too); going back gives no result.
 */
public class MusicActivity extends BaseAppCompatActivity implements CategoryFragment.OnCategoryClickListener {
    private static final String FROM_EFFECT = "fromEffectMusic";

    public static void start(Activity activity, int requestCode) {
        start(activity, requestCode, false);
    }

    /**
     * hasMusic (the caller already has a track) changes nothing here.
     */
    public static void start(Activity activity, int requestCode, boolean hasMusic) {
        // Both start overloads send the same intent, without the effect flag.
        activity.startActivityForResult(new Intent(activity, MusicActivity.class), requestCode);
    }

    /**
     * From the effect screens, which the tabs log apart.
     */
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MusicActivity.class)
                .putExtra(FROM_EFFECT, true), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_activity);
        boolean fromEffect = getIntent().getBooleanExtra(FROM_EFFECT, false);
        // The dubs tab gets no flag, so it is never told whether the screen was opened from an
        // effect.
        final TabFragment[] tabs = {withFlag(new MusicCategoryFragment(), fromEffect),
                new DubsCategoryFragment(), withFlag(new LocalFragment(), fromEffect)};
        ViewPager pager = findViewById(R.id.music_pager);
        // The tabs load and stop playback on setUserVisibleHint.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabs[position].getTitle();
            }
        });
        // Registered only after the pager is set up, and paired with the unregister in onDestroy.
        Bus.register(this);
    }

    /**
     * The tabs read the flag under their own class name.
     */
    private static TabFragment withFlag(TabFragment tab, boolean fromEffect) {
        Bundle args = new Bundle();
        // For example, a MusicCategoryFragment gets the key "MusicCategoryFragment" set to the
        // flag.
        args.putBoolean(tab.getClass().getSimpleName(), fromEffect);
        tab.setArguments(args);
        return tab;
    }

    @Override
    public void onCategoryClick(AudioCategory category, CategoryFragment fragment) {
        Bundle args = new Bundle();
        Fragment detail;
        // The detail type and its argument key follow the clicking tab: a DubsCategoryFragment
        // opens a DubsFragment under DUBS_AUDIO_CATEGORY, and any other tab opens a MusicFragment
        // under MUSIC_AUDIO_CATEGORY.
        if (fragment instanceof DubsCategoryFragment) {
            detail = new DubsFragment();
            args.putSerializable("DUBS_AUDIO_CATEGORY", category);
        } else {
            detail = new MusicFragment();
            args.putSerializable("MUSIC_AUDIO_CATEGORY", category);
        }
        detail.setArguments(args);
        // Posted before the list opens, so any preview started in the tabs is told to stop.
        new StopAudioEvent().post();
        // Added over the pager with a back-stack entry, so back pops the list and returns to the
        // tabs.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.music_detail_container, detail)
                .addToBackStack(null)
                .commit();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(AudioSelectedEvent event) {
        // Every row is a Music; put as Parcelable.
        setResult(RESULT_OK, new Intent().putExtra("MUSIC", (Parcelable) event.getAudio()));
        // setResult has to come before finish, so the result is in place when the screen closes.
        finish();
    }

    @Override
    protected void onDestroy() {
        Bus.unregister(this);
        super.onDestroy();
    }
}
