/*
 * Feeds a sticker picker the images of one group, decoding each from assets in getView. The count
 * comes from MainActivity.stickerGroupCounts, so that entry must match the files present, and
 * getItem gives nothing, so callers go by position.
 */
package com.prirovik.collage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prirovik.common.dialog.ImageUtils;

/**
 * The stickers of one group: collage/images/sticker/sG/sG_1.png, sG_2.png, ... in that order, as
 * the editor adds position p as sG_(p+1).png.
 */
public class StickerAdapter extends BaseAdapter {
    private final Context context;
    private final int group;

    public StickerAdapter(Context context, int group) {
        this.context = context;
        this.group = group;
    }

    @Override
    public int getCount() {
        // group must be a valid index into stickerGroupCounts.
        return MainActivity.stickerGroupCounts[group];
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(context);
            // Row height is 56 dp in pixels, e.g. 168 at density 3; it is set only on a new view,
            // since a recycled one keeps its own.
            int size = (int) (56 * context.getResources().getDisplayMetrics().density);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // Example: group 2, position 0 gives collage/images/sticker/s2/s2_1.png; a missing file
        // leaves a null bitmap.
        String path = "collage/images/sticker/s" + group + "/s" + group + "_" + (position + 1) + ".png";
        view.setImageBitmap(ImageUtils.getInstance().loadAssetBitmap(context, path));
        return view;
    }
}
