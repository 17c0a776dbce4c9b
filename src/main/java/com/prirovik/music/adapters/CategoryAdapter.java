/*
 * Keeps its own copy of the categories and shows each one's display name in a recycled text cell.
 */
package com.prirovik.music.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirovik.music.R;
import com.prirovik.music.beans.AudioCategory;
import com.prirovik.music.models.CategoryList;

/**
 * Category cells showing the display name.
 */
public abstract class CategoryAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final CategoryList data = new CategoryList();

    protected CategoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(CategoryList list) {
        // Clears and then copies, so the adapter never shares the caller's list.
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public AudioCategory getCategory(int position) {
        // The position must lie within 0..getCount()-1; no range check is made here.
        return data.get(position);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cell layout's root must be a TextView, because both a new view and a recycled one
        // are cast to it.
        TextView cell = (TextView) (convertView != null ? convertView
                : inflater.inflate(R.layout.music_category_item, parent, false));
        cell.setText(getCategory(position).getDisplayName());
        return cell;
    }
}
