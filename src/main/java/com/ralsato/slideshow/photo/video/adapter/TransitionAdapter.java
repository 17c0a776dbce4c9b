/*
 * Shows transitions as icon-and-title cells in a RecyclerView and tracks one chosen transition. A
 * chosen transition is marked two ways: by its own enabled flag, which bind reads to draw the
 * border and highlight color, and by selectedPosition, which getSelectedItem reads. select keeps
 * the two in step by clearing every flag first. Clicks only report the bound position to an
 * OnTransitionClickListener.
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
import com.ralsato.slideshow.photo.video.transition.Transition;

import java.util.List;

public class TransitionAdapter extends RecyclerView.Adapter {
    private Context context;

    private LayoutInflater inflater;

    private List<Transition> items;

    private OnTransitionClickListener listener;

    /**
     * Starts at 0, so before any select getSelectedItem returns the first transition, or null when
     * the list is empty or unset.
     */
    private int selectedPosition;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((TransitionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TransitionAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<Transition> items) {
        // Redraws at once. The new items keep whatever enabled flags they already carry, and
        // selectedPosition is not reset.
        this.items = items;

        notifyDataSetChanged();
    }

    public TransitionViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.photo_edit_video_transition, parent, false);

        return new TransitionViewHolder(v);
    }

    public void bind(TransitionViewHolder holder, final int position) {
        final Transition item = getItem(position);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click changes no state here; it only reports the position captured at bind
                // time.
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });

        holder.icon.setImageResource(item.getIconRes());
        holder.title.setText(item.getTitleRes());
        // The enabled flag serves as the selection mark for drawing.
        if (item.isEnabled()) {
            holder.border.setVisibility(View.VISIBLE);
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.primary_color));
        } else {
            holder.border.setVisibility(View.GONE);
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.photo_edit_video_transition_name_normal_color));
        }
    }

    public Transition getItem(int position) {
        // Past the end, or without a list, this returns null, which getSelectedItem passes on.
        if (items != null && items.size() > position) {
            return items.get(position);
        } else {
            return null;
        }
    }

    public Transition getSelectedItem() {
        return getItem(selectedPosition);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void select(int position) {
        clearSelection();
        // Example: select(1) on three transitions disables all three, records 1, enables the
        // second and redraws, so getSelectedItem then returns the second.
        selectedPosition = position;
        Transition item = getItem(position);
        item.setEnabled(true);
        notifyDataSetChanged();

    }

    public void clearSelection() {
        // Clears only the flags; it does not redraw or move selectedPosition.
        if (getItemCount() > 0) {
            for (Transition item : items) {
                item.setEnabled(false);
            }
        }
    }

    public void setOnTransitionClickListener(OnTransitionClickListener listener) {
        this.listener = listener;
    }

    public interface OnTransitionClickListener {
        void onItemClick(View view, int position);
    }

    public class TransitionViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView icon;
        View border;
        TextView title;

        public TransitionViewHolder(View v) {
            super(v);
            this.container = v.findViewById(R.id.container);
            this.icon = v.findViewById(R.id.icon);
            this.border = v.findViewById(R.id.border);
            this.title = v.findViewById(R.id.name);
        }
    }
}
