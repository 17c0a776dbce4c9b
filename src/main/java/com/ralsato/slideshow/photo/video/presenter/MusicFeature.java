/*
 * Plays a background music track, chosen by path or returned by the music picker, through an
 * AudioPlayer. Each new playable track releases the old player, shows its name on the
 * PhotoVideoCallback and builds a fresh player. That player starts itself on ready only while the
 * view's controls are hidden. Otherwise start, pause and stop forward to the current player.
 */
package com.ralsato.slideshow.photo.video.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralsato.slideshow.StorageFiles;
import com.ralsato.slideshow.photo.video.views.PhotoVideoCallback;
import com.prirovik.music.beans.Music;
import com.prirovik.player.AudioPlayer;
import com.prirovik.player.listener.PlayerListener;

import java.io.File;

/**
 * Music track management.
 */

public class MusicFeature implements VideoFeature {

    private PhotoVideoCallback view;
    private AudioPlayer player;
    private String path;
    /**
     * Set only from a picked track. setAudioPath reuses it when showing a name, so a plain path
     * keeps showing the last picked name.
     */
    private String trackName;

    public MusicFeature(PhotoVideoCallback view) {
        this.view = view;
    }

    @Override
    public void setAudioPath(String path) {
        // The path is stored before any check, so getAudioPath returns it even when the file is
        // missing and no player is built.
        this.path = path;
        if (TextUtils.isEmpty(path)) {
            if (view != null) {
                view.onAudioUnavailable();
            }
            return;
        }

        File file = new File(path);
        // A missing file returns quietly, without onAudioUnavailable, and leaves the old player in
        // place.
        if (!file.exists()) {
            return;
        }

        // The old player is released before the new one is made, so the feature never holds two
        // players.
        release();

        if (view != null && !TextUtils.isEmpty(trackName)) {
            view.showMusicName(trackName);
        }
        player = new AudioPlayer(path);
        player.setListener(new PlayerListener() {
            @Override
            public void onReady() {
                // Starts by itself only while the controls are GONE. Otherwise it waits for
                // start.
                if (view.getControlVisibility() == View.GONE) {
                    player.start();
                }
            }
        });
    }

    @Override
    public String getAudioPath() {
        return this.path;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 matches the one MusicActivityHook uses to open the picker; any other
        // result is ignored.
        if (requestCode == 1
                && resultCode == Activity.RESULT_OK) {
            Music music = data.getParcelableExtra("MUSIC");
            if (music != null) {
                // Music with media uses its storage path. Otherwise the download URL is treated as
                // a file path and plays only if such a file exists. A track that cannot play keeps
                // the current path and player.
                String path;
                if (!TextUtils.isEmpty(music.getMedia())) {
                    path = StorageFiles.getMusicPath(music);
                } else {
                    path = music.getDownloadUrl();
                }
                File file = new File(path);
                if (TextUtils.isEmpty(path) || !file.exists()) {
                    if (view != null) {
                        view.onAudioUnavailable();
                    }
                    return;
                }
                // Here the path is stored only after the file check passes, unlike in
                // setAudioPath.
                this.path = path;
                release();
                if (view != null) {
                    this.trackName = music.getName();
                    view.showMusicName(music.getName());
                }

                player = new AudioPlayer(path);
                player.setListener(new PlayerListener() {
                    @Override
                    public void onReady() {
                        if (view.getControlVisibility() == View.GONE) {
                            player.start();
                        }
                    }
                });
            } else {
                view.onAudioUnavailable();
            }
        }
    }

    @Override
    public void start() {
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void stop() {
        // Pauses first, then stops. The player stays referenced, and only release clears it.
        pause();
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
            // Once the field is null, start, pause and stop do nothing until a new track is set.
            player = null;
        }
    }
}
