/*
 * Shared base for the music tabs: it owns an AudioDownloader and routes taps on an item's action
 * view either to stopping the current track or to downloading the tapped one. While a download
 * runs, a progress dialog is shown. On success the dialog closes and an AudioSelectedEvent is
 * posted on the bus. The subclass hook onPlaybackStopped is called whenever play or loading state
 * may have changed, so lists can redraw their icons. Playback is reset when the tab is hidden,
 * paused or sent a StopAudioEvent, and the downloader lives from onActivityCreated until its
 * release in onDestroyView.
 */
package com.prirovik.music.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.prirovik.events.Bus;
import com.prirovik.music.R;
import com.prirovik.music.adapters.AudioAdapter;
import com.prirovik.music.beans.Audio;
import com.prirovik.music.events.AudioSelectedEvent;
import com.prirovik.music.events.StopAudioEvent;
import com.prirovik.music.utils.AudioDownloader;
import com.prirovik.music.widgets.MusicDownloadProgressDialog;
import com.prirovik.widgets.tab.TabFragment;

public abstract class BaseFragment extends TabFragment implements AudioAdapter.Callback, AudioDownloader.Listener {
    private AudioDownloader downloader;
    private MusicDownloadProgressDialog progressDialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerBus();
    }

    private void registerBus() {
        Bus.register(this);
        // The fragment itself is the listener, so every download and playback callback below comes
        // back to this object.
        downloader = new AudioDownloader(this);
    }

    /**
     * Taps on a track that is still loading are ignored, a tap on the playing track stops it, and
     * any other tap goes to downloadAudio.
     */
    public void selectAudio(Audio audio) {
        if (isAudioLoading(audio)) {
            return;
        }

        if (isAudioPlaying(audio)) {
            resetPlayback();
        } else {
            downloadAudio(audio);
        }
    }
    
    /**
     * Stops whatever is current, then loads the track with the flag false, whereas downloadAudio
     * passes true.
     */
    public void playAudio(Audio audio) {
        if (downloader != null) {
            downloader.stop();
        }
        downloader.load(audio, false);
    }

    @Override
    public boolean isAudioLoading(Audio audio) {
        return downloader.isLoading(audio);
    }

    @Override
    public boolean isAudioPlaying(Audio audio) {
        return downloader.isPlaying(audio);
    }

    /**
     * onPlaybackStopped runs even when there is no downloader or nothing was playing, so the
     * subclass always refreshes its list.
     */
    public void resetPlayback() {
        if (downloader != null) {
            downloader.stop();
        }
        onPlaybackStopped();
    }

    protected void downloadAudio(Audio audio) {
        downloader.load(audio, true);
        // Refreshes the list right after the load starts, so adapters that query isAudioLoading
        // can redraw the item's state.
        onPlaybackStopped();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the tab stops playback, so audio from a tab that was swiped away does not keep
        // running.
        if (!isVisibleToUser) {
            resetPlayback();
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(StopAudioEvent event) {
        resetPlayback();
    }

    @Override
    public void onDownloadComplete(Audio audio) {
        dismissDownloadDialog();
        // A finished download is handed to bus subscribers as an AudioSelectedEvent instead of
        // being played here.
        new AudioSelectedEvent(audio).post();
    }

    @Override
    public void onDownloadStart() {
        showDownloadDialog();
    }

    @Override
    public void onDownloadProgress(int percentage) {
        // Progress is dropped when no dialog is showing or the host activity is missing or
        // finishing.
        if (progressDialog != null && progressDialog.isShowing()
                && getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.updateProgress(percentage);
        }
    }

    private void showDownloadDialog() {
        // Any earlier dialog is closed first so at most one is held; cancelling the new one stops
        // the download through resetPlayback.
        dismissDownloadDialog();
        progressDialog = new MusicDownloadProgressDialog(getActivity());
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resetPlayback();
            }
        });
        progressDialog.show();
    }

    private void dismissDownloadDialog() {
        // The reference is cleared only when the dialog was actually dismissed, also while the
        // activity is finishing, so its window is not leaked.
        if (progressDialog != null && progressDialog.isShowing() && getActivity() != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDownloadFailed() {
        Toast.makeText(getContext(), R.string.music_download_failed, Toast.LENGTH_LONG).show();
        dismissDownloadDialog();
        // The list refresh runs only while the host activity is alive and not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            onPlaybackStopped();
        }
    }

    @Override
    public void onPlayStarted() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            onPlaybackStopped();
        }
    }

    @Override
    public void onPlayCompleted() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            onPlaybackStopped();
        }
    }

    @Override
    public void onBindItem(AudioAdapter.ViewHolder holder, final int position) {
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemSelected(position);
            }
        });
    }

    /**
     * Called after each change that can alter an item's play or loading state; subclasses refresh
     * their adapter here.
     */
    public abstract void onPlaybackStopped();

    /**
     * Receives the adapter position of the tapped action view.
     */
    public abstract void onItemSelected(int position);

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops audio and closes any open download dialog.
        resetPlayback();
        dismissDownloadDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Bus.unregister(this);
        // The downloader reference is kept after release; the next onActivityCreated replaces it
        // with a new one.
        downloader.release();
    }
}
