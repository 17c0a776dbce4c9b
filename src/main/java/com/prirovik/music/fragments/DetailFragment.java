/*
 * Base for a paged track list with a load-more footer. The presenter reports through
 * AudioLoadView: the first page uses the full-screen loading, empty and error views, while later
 * pages, triggered by scrolling to the end, only toggle the footer. The loadingMore flag separates
 * these two modes and stops scrolling from starting a second page request while one is running. A
 * row tap stops playback and plays the tapped track after a short delay. Subclasses supply the
 * adapter and presenter, and say whether to load as soon as the view is created.
 */
package com.prirovik.music.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prirovik.http.HttpError;
import com.prirovik.music.R;
import com.prirovik.music.adapters.AudioAdapter;
import com.prirovik.music.models.AudioList;
import com.prirovik.music.presenters.AudioListPresenter;
import com.prirovik.music.views.AudioLoadView;
import com.prirovik.widgets.LoadMoreView;
import com.prirovik.widgets.prompt.DataEmptyView;
import com.prirovik.widgets.prompt.LoadProgressView;
import com.prirovik.widgets.prompt.NetworkErrorView;

public abstract class DetailFragment extends BaseFragment implements AudioLoadView {

    protected ListView listView;
    protected DataEmptyView emptyView;
    protected NetworkErrorView errorView;
    protected LoadProgressView loadingView;
    protected AudioAdapter adapter;
    protected AudioListPresenter presenter;

    protected LoadMoreView loadMoreView;
    private boolean loadingMore;
    /**
     * Index of the last visible row, including the footer. For example, with 20 tracks the footer
     * sits at index 20, so when rows 12 to 20 are visible this is 12 + 9 - 1 = 20, which reaches
     * getCount() and allows the next page.
     */
    private int lastVisibleIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.music_detail_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews() {
        bindViews();
        initPresenter();
    }

    private void bindViews() {
        listView = (ListView) getView().findViewById(R.id.music_list_view);
        emptyView = (DataEmptyView) getView().findViewById(R.id.data_empty_view);
        errorView = (NetworkErrorView) getView().findViewById(R.id.network_error_view);
        loadingView = (LoadProgressView) getView().findViewById(R.id.load_progress_view);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playAt(position);
            }
        });

        listView.setOnScrollListener(scrollListener);
        loadMoreView = new LoadMoreView(getContext());
        // The footer is INVISIBLE while more pages may come, so it keeps its space, VISIBLE while
        // a page loads, and GONE once the presenter reports no more pages.
        loadMoreView.setVisibility(View.INVISIBLE);
        // On older Android versions a footer must be added before setAdapter, so this order
        // matters.
        listView.addFooterView(loadMoreView);

        adapter = createAdapter();
        // With this fragment as the callback, play-state queries and action-view binding go
        // through BaseFragment.
        adapter.setCallback(this);
        listView.setAdapter(adapter);

        errorView.setReloadButtonClickListener(new NetworkErrorView.OnReloadListener() {
            @Override
            public void onReload(View target) {
                presenter.reload();
            }
        });
    }

    /**
     * The play is posted 100 ms after resetPlayback, on a Handler tied to the calling thread; the
     * index is resolved only when the Runnable runs, so it reads the adapter data as it is at that
     * moment.
     */
    public void playAt(final int index) {
        resetPlayback();
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                playAudio(adapter.getAudio(index));
            }
        }, 100);
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // A page is requested only when scrolling has stopped, no page is already loading, the
            // presenter has more, and the footer row has been reached.
            if (!loadingMore && presenter.hasMore() && scrollState == SCROLL_STATE_IDLE) {
                if (adapter != null && lastVisibleIndex >= adapter.getCount()) {
                    loadingMore = true;
                    loadMoreView.setVisibility(View.VISIBLE);
                    presenter.load();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
        }
    };

    private void initPresenter() {
        presenter = createListPresenter();
        // Subclasses that return false load only once the tab is visible with an empty list; a
        // visible hint given before the view existed counts.
        if (loadOnStart() || getUserVisibleHint()) {
            presenter.load();
        }
    }

    @Override
    public void onAudiosLoaded(AudioList list) {
        adapter.setData(list);
    }

    @Override
    public void onAudioLoadStart() {
        // During a page load the list and the full-screen views stay as they are.
        if (!loadingMore) {
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAudioLoadFinished(AudioList list) {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        if (list.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        // Clearing the flag lets the next scroll to the footer request another page.
        loadingMore = false;
        if (presenter.hasMore()) {
            loadMoreView.setVisibility(View.INVISIBLE);
        } else {
            loadMoreView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAudioLoadFailed(AudioList list, HttpError error) {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        // A failure on any page, first or later, shows the full error view, whose reload button
        // calls presenter.reload.
        errorView.setVisibility(View.VISIBLE);

        loadingMore = false;
        loadMoreView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Together with loadOnStart returning false, this is where deferred lists load: once the
        // tab is visible and the adapter is still empty.
        if (isVisibleToUser && adapter != null && adapter.getCount() <= 0) {
            presenter.load();
        }
    }

    @Override
    public void onPlaybackStopped() {
        // The adapter can be null because BaseFragment.setUserVisibleHint may reset playback
        // before bindViews has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemSelected(int position) {
        if (adapter != null) {
            selectAudio(adapter.getAudio(position));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.destroy();
    }

    public abstract AudioAdapter createAdapter();

    public abstract AudioListPresenter createListPresenter();

    /**
     * When this returns true, initPresenter loads at once whatever the visible hint.
     */
    public abstract boolean loadOnStart();
}
