/*
 * Shows a grid of thumbnails for one album and forwards a tapped image to MainActivity. The
 * album's Uris are loaded once in onCreate using the albumId from newInstance. The inner
 * GalleryAdapter reads that same list by position, so cell positions and click positions index the
 * same data. In single-pick mode, a tap passes the Uri to startLoadingBlur, and the OK button and
 * bottom placeholder are hidden. Otherwise a tap passes the Uri to animateToSlot together with the
 * thumbnail's layout size and screen position.
 */
package com.prirovik.collage.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsato.slideshow.R;
import com.prirovik.collage.MainActivity;
import com.prirovik.common.dialog.MediaLoader;
import com.prirovik.common.ui.AbsListViewBaseFragment;

import java.util.List;

public class GalleryFragment extends AbsListViewBaseFragment implements View.OnClickListener {

    /**
     * Chooses between the two tap behaviours and decides which bottom controls are visible.
     */
    private boolean singlePick = false;

    private int albumId;
    private String title;

    public GalleryFragment() {
    }

    public boolean isSinglePick() {
        return singlePick;
    }

    public static final GalleryFragment newInstance(boolean singlePick, int albumId, String title) {
        final GalleryFragment f = new GalleryFragment();
        f.singlePick = singlePick;
        f.albumId = albumId;
        f.title = title;
        return f;
    }

    /**
     * Null until onCreate runs; getCount reports 0 in that case.
     */
    List<Uri> imageUris;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUris = MediaLoader.getInstance().loadImages(getActivity(), albumId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        // listView is a field inherited from AbsListViewBaseFragment; here it is bound to this
        // layout's grid.
        listView = (GridView) view.findViewById(R.id.gallery_grid);
        listView.setAdapter(new GalleryAdapter());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (singlePick) {
                    Uri uri = imageUris.get(position);
                    MainActivity.instance.startLoadingBlur(uri, null);
                } else {
                    View target = view.findViewById(R.id.item_image_view);

                    int[] location = new int[2];
                    target.getLocationOnScreen(location);
                    // Packs the values as {width, height, x, y}, for example {200, 200, 40, 300}
                    // for a 200-by-200 cell at screen point (40, 300). The width and height come
                    // from layout params, so they can be the MATCH_PARENT (-1) or WRAP_CONTENT
                    // (-2) constants rather than pixels.
                    int[] info = new int[] {target.getLayoutParams().width, target.getLayoutParams().height, location[0], location[1]};
                    MainActivity.instance.animateToSlot(imageUris.get(position), info);
                }
            }
        });
        ((TextView) view.findViewById(R.id.gallery_top_text_view)).setText(title);
        view.findViewById(R.id.gallery_button_back).setOnClickListener(this);
        view.findViewById(R.id.gallery_button_ok).setOnClickListener(this);

        if (singlePick) {
            view.findViewById(R.id.gallery_bottom_placeholder).setVisibility(View.GONE);
            view.findViewById(R.id.gallery_button_ok).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.gallery_bottom_placeholder).setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Cached in each cell's tag so that recycled cells skip the findViewById lookups.
     */
    static class ViewHolder {
        ImageView imageView;
        ProgressBar progressBar;
    }

    public class GalleryAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        GalleryAdapter() {
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            if (imageUris == null) {
                return 0;
            }
            return imageUris.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns nothing; the click listener reads imageUris directly by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            // Only brand-new cells are inflated; a recycled convertView reuses the holder stored
            // in its tag.
            if (convertView == null) {
                view = inflater.inflate(R.layout.item_gallery, parent, false);
                holder = new ViewHolder();
                assert view != null;
                holder.imageView = (ImageView) view.findViewById(R.id.item_image_view);
                holder.progressBar = (ProgressBar) view.findViewById(R.id.item_progress);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The thumbnail is produced synchronously on every getView call, including when
            // scrolling back to a cell. The progress bar is hidden as soon as it is set.
            holder.imageView.setImageBitmap(MediaLoader.getInstance().thumbnail(getActivity(), imageUris.get(position), 10));
            holder.progressBar.setVisibility(View.GONE);
            return view;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallery_button_back:
                // Back defers to the activity's own back handling rather than navigating directly.
                MainActivity.instance.onBackPressed();
                break;
            case R.id.gallery_button_ok:
                MainActivity.instance.startEditor();
                break;
        }
    }
}
