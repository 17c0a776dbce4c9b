/*
 * Base for a discover tab showing a grid of categories with a list of hot tracks attached above it
 * as a grid header. Two presenters feed it: the hot presenter reports through the AudioLoadView
 * callbacks and the category presenter through CategoryLoadView, each filling its own adapter.
 * Both load only while the tab is visible, either when the view is set up or later when the
 * visible hint arrives and the adapter is still empty. Subclasses supply the adapters and
 * presenters, and the host activity receives grid taps through OnCategoryClickListener.
 */
package com.prirovik.music.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.prirovik.http.HttpError;
import com.prirovik.music.R;
import com.prirovik.music.adapters.AudioAdapter;
import com.prirovik.music.adapters.CategoryAdapter;
import com.prirovik.music.beans.AudioCategory;
import com.prirovik.music.models.AudioList;
import com.prirovik.music.models.CategoryList;
import com.prirovik.music.presenters.AudioListPresenter;
import com.prirovik.music.presenters.CategoryListPresenter;
import com.prirovik.music.utils.MusicHelper;
import com.prirovik.music.views.AudioLoadView;
import com.prirovik.music.views.CategoryLoadView;
import com.prirovik.music.widgets.HeaderListView;
import com.prirovik.widgets.HeaderGridView;
import com.prirovik.widgets.prompt.DataEmptyView;
import com.prirovik.widgets.prompt.LoadProgressView;
import com.prirovik.widgets.prompt.NetworkErrorView;

public abstract class CategoryFragment extends BaseFragment implements CategoryLoadView, AudioLoadView {
    private HeaderGridView categoryGrid;
    private DataEmptyView emptyView;
    private NetworkErrorView errorView;
    private LoadProgressView loadingView;

    private View hotHeader;
    private HeaderListView hotList;

    private AudioAdapter hotAdapter;
    private CategoryAdapter categoryAdapter;
    private AudioListPresenter hotPresenter;
    private CategoryListPresenter categoryPresenter;

    /**
     * Latest visible hint, read by loadData to decide whether to start loading; cleared in
     * onDestroyView.
     */
    private boolean visibleToUser = false;

    /**
     * Implemented by the host activity; the grid click handler casts getActivity() to it.
     */
    public interface OnCategoryClickListener {
        void onCategoryClick(AudioCategory category, CategoryFragment fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.music_category_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after BaseFragment.onActivityCreated, so the downloader already exists when the hot
        // adapter is given this fragment as its callback.
        initView();
    }

    private void initView() {
        // Views and adapters must exist before the presenters start, since their callbacks write
        // straight into them.
        bindViews();
        loadData();
    }

    private void bindViews() {
        categoryGrid = (HeaderGridView) getView().findViewById(R.id.category_grid_view);
        emptyView = (DataEmptyView) getView().findViewById(R.id.data_empty_view);
        errorView = (NetworkErrorView) getView().findViewById(R.id.network_error_view);
        loadingView = (LoadProgressView) getView().findViewById(R.id.load_progress_view);

        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // skip the grid cells taken by the hot list header
                if (categoryGrid.getHeaderViewCount() > 0) {
                    // The header row takes the 3 cells of a row while it is attached. For example,
                    // a tap at position 4 maps to category 1.
                    position -= 3;
                }
                // Taps on the header row itself give negative positions and are ignored.
                if (position < 0) {
                    return;
                }
                // The shifted position indexes the categories; if the host activity does not
                // implement OnCategoryClickListener, the cast that follows throws
                // ClassCastException.
                AudioCategory category = categoryAdapter.getCategory(position);
                ((OnCategoryClickListener) getActivity()).onCategoryClick(category, asFragment());
            }
        });

        // Inflated against the grid without attaching it, so it gets layout params and is attached
        // only through addHeader below.
        hotHeader = LayoutInflater.from(getContext())
                .inflate(R.layout.music_hot, categoryGrid, false);
        hotList = (HeaderListView) hotHeader.findViewById(R.id.hot_list_view);
        hotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onHotItemClicked(position);
            }
        });
        categoryGrid.addHeader(hotHeader);
        // Sizes the header to exactly five list rows.
        setHotHeight(5);

        hotAdapter = createHotAdapter();
        // With this fragment as the callback, the adapter's play-state queries and action-view
        // binding go through BaseFragment.
        hotAdapter.setCallback(this);
        hotList.setAdapter(hotAdapter);
        categoryAdapter = createCategoryAdapter();
        categoryGrid.setAdapter(categoryAdapter);

        errorView.setReloadButtonClickListener(new NetworkErrorView.OnReloadListener() {
            @Override
            public void onReload(View target) {
                // Only the categories are retried; the hot list is not reloaded from here.
                categoryPresenter.reload();
            }
        });
    }

    /**
     * A tap on the row plays the track directly through playAudio, while a tap on its action view
     * goes through onItemSelected and selectAudio, which toggles or downloads. Playback is reset
     * first so only one track plays.
     */
    private void onHotItemClicked(int position) {
        resetPlayback();
        try {
            playAudio(hotAdapter.getAudio(position));
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Reads the params after addHeader and expects them to be FrameLayout.LayoutParams.
     */
    private void setHotHeight(int count) {
        int height = getResources().getDimensionPixelSize(R.dimen.music_list_item_height);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) hotHeader.getLayoutParams();
        // For example, with a row height of 60 px and a count of 5, the header becomes 300 px
        // tall.
        params.height = height * count;
        hotHeader.setLayoutParams(params);
    }

    private void loadData() {
        // Both presenters are always created; loading starts here only if the visible hint arrived
        // earlier, otherwise setUserVisibleHint starts it.
        hotPresenter = createPresenter();
        categoryPresenter = createCategoryPresenter();

        if (visibleToUser) {
            hotPresenter.load();
            categoryPresenter.load();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        // Each list loads only when its adapter is empty, so returning to a filled tab does not
        // refetch; adapters are null before bindViews, and in that case loadData starts the loads
        // instead.
        if (isVisibleToUser && hotAdapter != null && hotAdapter.getCount() <= 0) {
            hotPresenter.load();
        }
        if (isVisibleToUser && categoryAdapter != null && categoryAdapter.getCount() <= 0) {
            categoryPresenter.load();
        }
    }

    @Override
    public void onAudiosLoaded(AudioList list) {
        hotAdapter.setData(list);
    }

    @Override
    public void onAudioLoadFinished(AudioList list) {
        // An empty hot list removes the header and leaves only the category grid; the click offset
        // then stops applying once getHeaderViewCount reports zero.
        if (list.size() > 0) {
            TextUtils.isEmpty(MusicHelper.getTipText());
        } else {
            categoryGrid.removeHeader(hotHeader);
        }
    }

    @Override
    public void onAudioLoadFailed(AudioList list, HttpError error) {
        // A failed hot load also removes the header, and nothing in this class adds it back.
        categoryGrid.removeHeader(hotHeader);
    }

    @Override
    public void onAudioLoadStart() {
        // do nothing
    }

    @Override
    public void onCategoriesLoaded(CategoryList list) {
        categoryAdapter.setData(list);
    }

    @Override
    public void onCategoryLoadStart() {
        // Only the category load drives the loading, empty and error views; the hot list has no
        // such states.
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void onCategoryLoadFinished(CategoryList list) {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        if (list.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCategoryLoadFailed(CategoryList list, HttpError error) {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so a recreated view does not load before a fresh visible hint arrives.
        visibleToUser = false;

        hotPresenter.destroy();
        categoryPresenter.destroy();
    }

    @Override
    public void onPlaybackStopped() {
        // The adapter can be null because BaseFragment.setUserVisibleHint may reset playback
        // before bindViews has run.
        if (hotAdapter != null) {
            hotAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemSelected(int position) {
        if (hotAdapter != null) {
            selectAudio(hotAdapter.getAudio(position));
        }
    }

    /**
     * Lets the anonymous click listener pass the fragment, since this inside the listener refers
     * to the listener.
     */
    private CategoryFragment asFragment() {
        return this;
    }

    /**
     * These factories are called once per view, from bindViews and loadData.
     */
    public abstract CategoryAdapter createCategoryAdapter();

    public abstract CategoryListPresenter createCategoryPresenter();

    public abstract AudioAdapter createHotAdapter();

    public abstract AudioListPresenter createPresenter();
}
