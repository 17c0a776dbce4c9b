/*
 * load asks the subclass's fetch for the next page on an io thread and hands the answer to onPage
 * or onFailure on the main thread, which then report to the view. page, more and request carry
 * state between calls. reload cancels any request and resets that state, and destroy drops the
 * view so later loads do nothing.
 */
package com.prirovik.music.presenters;

import com.prirovik.http.HttpError;
import com.prirovik.music.beans.Tracks;
import com.prirovik.music.models.AudioList;
import com.prirovik.music.views.AudioLoadView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads a track list page by page off the main thread and reports it to the view on the main
 * thread. Each load fetches the next page and appends it; one request runs at a time.
 */
public abstract class AudioListPresenter {
    protected static final int PAGE_SIZE = 10;

    private AudioLoadView view;
    private final AudioList audios = new AudioList();
    private int page;
    private boolean more = true;
    private Disposable request;

    protected AudioListPresenter(AudioLoadView view) {
        this.view = view;
    }

    /**
     * The page (from 1) of this list.
     */
    protected abstract Observable<Tracks> fetch(int page);

    public void load() {
        // Skips while a request is pending, after the last page, or after destroy.
        if (view == null || request != null || !more) {
            return;
        }
        view.onAudioLoadStart();
        request = fetch(page + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPage, this::onFailure);
    }

    private void onPage(Tracks tracks) {
        // Cleared before the view is told, so a view callback can call load for the next page.
        request = null;
        page++;
        more = tracks.hasMore();
        audios.addAll(tracks.getTracks());
        // The view always gets the whole list so far, not just the new page.
        view.onAudiosLoaded(audios);
        view.onAudioLoadFinished(audios);
    }

    private void onFailure(Throwable error) {
        // The page count is not advanced, so the next load asks for the same page again.
        request = null;
        view.onAudioLoadFailed(audios, new HttpError(error));
    }

    /**
     * Starts again from the first page.
     */
    public void reload() {
        cancel();
        audios.clear();
        page = 0;
        more = true;
        load();
    }

    public boolean hasMore() {
        return more;
    }

    public void destroy() {
        cancel();
        view = null;
    }

    private void cancel() {
        if (request != null) {
            request.dispose();
            request = null;
        }
    }
}
