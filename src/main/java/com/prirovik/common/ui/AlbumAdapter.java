/*
 * Shows MediaLoader albums as plain white text rows built in code, one per album, with the bucket
 * id as each row's id.
 */
package com.prirovik.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirovik.common.dialog.MediaLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The album list: one row with each album's name.
 */
public class AlbumAdapter extends BaseAdapter {
    private final Context context;
    private List<MediaLoader.Album> items = new ArrayList<>();

    public AlbumAdapter(Context context, List<MediaLoader.Album> items) {
        this.context = context;
        setItems(items);
    }

    public void setItems(List<MediaLoader.Album> items) {
        // A null list becomes an empty one, so getCount and getView never meet null; only the
        // reference is swapped.
        this.items = items != null ? items : new ArrayList<MediaLoader.Album>();
    }

    public MediaLoader.Album getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the album's bucket id, the value loadImages filters by.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            // 16 dp of padding in pixels, e.g. 32 at density 2; styling is set only on a new view,
            // since a recycled one keeps it.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            view.setTextSize(18);
            view.setTextColor(Color.WHITE);
        }
        view.setText(items.get(position).name);
        return view;
    }
}
