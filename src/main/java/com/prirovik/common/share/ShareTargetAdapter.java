/*
 * Adapts ShareTarget items for list or grid views, leaving the item layout to subclasses via
 * getLayoutResId. setItems only stores the reference without notifying observers, so a shown list
 * changes on screen only after notifyDataSetChanged.
 */
package com.prirovik.common.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.R;

import java.util.List;

public abstract class ShareTargetAdapter extends BaseAdapter {

    private List<ShareTarget> items;
    private LayoutInflater inflater;

    public ShareTargetAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<ShareTarget> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // An unset list counts as empty, so no rows are requested.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Returns null when the list is unset or position is past the end.
     */
    public ShareTarget getItemAt(int position) {
        // A negative position passes the size check and makes the list throw
        // IndexOutOfBoundsException.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries its ViewHolder as tag, so the child lookups run only
        // when a row is first inflated.
        if (view == null) {
            view = inflater.inflate(getLayoutResId(), parent, false);

            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.name = (TextView) view.findViewById(com.ralsato.slideshow.R.id.name);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Reads the list directly, so the position must lie within the list given to setItems.
        ShareTarget target = items.get(position);

        holder.icon.setImageResource(target.getIconRes());
        holder.name.setText(target.getLabelRes());

        return view;
    }

    protected abstract int getLayoutResId();

    private class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
