/*
 * Builds the list of paths once in the constructor and serves it to a grid, one ImageView 64 dp
 * tall per path, its bitmap loaded from assets. For an asset category the names are generated from
 * the folder's entry count rather than read from the listing, so the folder must hold exactly the
 * files sN_1.png up to sN_count.png.
 */
package com.ralsato.slideshow.main.sticker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prirovik.common.dialog.ImageUtils;
import com.ralsato.slideshow.main.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The stickers of one category for the editor's grid: category 0 is the recent stickers
 * (MainActivity.recentStickers), category N the assets images/sticker/sN/sN_1.png, sN_2.png, ...
 * in that order, as the editor adds position p as sN_(p+1).png.
 */
public class StickerGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> paths = new ArrayList<>();

    public StickerGridAdapter(Context context, int category) {
        this.context = context;
        if (category == 0) {
            // Copied at construction, so stickers used later do not appear until a new adapter is
            // made.
            paths.addAll(MainActivity.recentStickers);
        } else {
            String folder = "images/sticker/s" + category;
            try {
                // Only the count is used: a folder of 3 entries yields sN_1.png, sN_2.png and
                // sN_3.png whatever the entries are called.
                int count = context.getAssets().list(folder).length;
                for (int k = 1; k <= count; k++) {
                    paths.add(folder + "/s" + category + "_" + k + ".png");
                }
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow items if the list changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are cast to ImageView, which is the only view this adapter creates.
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(context);
            int size = (int) (64 * context.getResources().getDisplayMetrics().density);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // Cleared first so a recycled cell never keeps its old sticker when the path is null.
        view.setImageDrawable(null);
        String path = paths.get(position);
        // A null entry can only come from the recent list, and shows as an empty cell.
        if (path != null) {
            // loadAssetBitmap runs on every bind, on the calling thread, as its result is used at
            // once.
            view.setImageBitmap(ImageUtils.getInstance().loadAssetBitmap(context, path));
        }
        return view;
    }
}
