/*
 * Shows ThemeItem entries as icon-and-name cells in a RecyclerView and marks the selected one.
 * Selection lives in each item's own flag. select clears every flag, sets one and refreshes the
 * list, and bind draws the border and highlight color from that flag. Clicks go to an
 * OnThemeClickListener with the cell's bound position.
 */
package com.ralsato.slideshow.photo.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsato.slideshow.R;
import com.ralsato.slideshow.photo.video.theme.ThemeItem;

import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter {
    private Context context;

    private LayoutInflater inflater;

    private List<ThemeItem> items;

    private OnThemeClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createHolder, so the cast to ThemeViewHolder holds.
        bind((ThemeViewHolder) holder, position);


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ThemeAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public ThemeViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself; the parent is
        // passed so the root's layout params apply.
        View v = inflater.inflate(R.layout.photo_edit_video_theme, parent, false);

        return new ThemeViewHolder(v);
    }

    public void bind(ThemeViewHolder holder, final int position) {
        final ThemeItem item = getItem(position);
        // The listener captures position as of this bind. notifyDataSetChanged rebinds every
        // visible cell, so the captured values are renewed after a change.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Redraws the cells before the listener runs; the selection flags change only
                // through select or setSelected.
                notifyDataSetChanged();

                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });

        holder.icon.setImageResource(item.getResId());
        holder.title.setText(item.getName());

        if (item.isSelected()) {
            holder.border.setVisibility(View.VISIBLE);
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.primary_color));
        } else {
            holder.border.setVisibility(View.GONE);
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.photo_edit_video_transition_name_normal_color));
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setOnThemeClickListener(OnThemeClickListener listener) {
        this.listener = listener;
    }

    public ThemeItem getItem(int position) {
        // Returns null for any position at or past the end, or when no list is set, so bind must
        // get a position below getItemCount.
        if (items != null && items.size() > position) {
            return items.get(position);
        } else {
            return null;
        }
    }

    public void setItems(List<ThemeItem> items) {
        // Keeps the caller's list and does not refresh; the cells redraw on the next select or
        // notifyDataSetChanged.
        this.items = items;
    }

    public void select(int position) {
        clearSelection();
        // Example: select(2) on three items leaves only the third selected, since clearSelection
        // runs first.
        getItem(position).setSelected(true);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        if (getItemCount() > 0) {
            for (ThemeItem item : items) {
                item.setSelected(false);
            }
        }
    }

    public interface OnThemeClickListener {
        void onItemClick(View view, int position);
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView icon;
        View border;
        TextView title;

        public ThemeViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.container);
            icon = v.findViewById(R.id.icon);
            border = v.findViewById(R.id.border);
            title = v.findViewById(R.id.name);
        }
    }
}
