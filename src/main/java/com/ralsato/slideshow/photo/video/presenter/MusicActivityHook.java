/*
 * Shows the music hint until the music picker has been opened once, using a stored musicOpened
 * preference. onEnter sets the hint from that flag. onOpenMusic sets the flag on first use, hides
 * the hint and opens the picker.
 */
package com.ralsato.slideshow.photo.video.presenter;

import android.app.Activity;
import android.view.View;

import com.ralsato.slideshow.photo.video.views.MusicHintView;
import com.ralsato.slideshow.prefs.AdPreferences_;
import com.prirovik.music.MusicActivity;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;

/**
 * Shows or hides the music hint and opens the music picker.
 */

public class MusicActivityHook implements ActivityHook {

    private MusicHintView view;

    public MusicActivityHook(MusicHintView view) {
        this.view = view;
    }

    @Override
    public void onEnter(Activity activity) {
        AdPreferences_ adPreferences = new AdPreferences_(activity);
        Boolean pickMusic = adPreferences.musicOpened().get();
        if (pickMusic) {
            view.setMusicHintVisibility(View.GONE);
        } else {
            view.setMusicHintVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onOpenMusic(Activity activity) {
        BooleanPrefField adPref = new AdPreferences_(activity).musicOpened();
        if (!adPref.get()) {
            adPref.put(true);
            view.setMusicHintVisibility(View.GONE);
        }
        // Request code 1 is the one MusicFeature.onActivityResult checks for the picked track.
        MusicActivity.start(activity, 1);
    }

}
