/*
 * Lists the frame choices built by FrameRepository, showing each one's icon and name, with a
 * border view only on the selected one. A click on an item's container reports its position to the
 * registered listener; the adapter never changes selection on a click. Selection changes only
 * through selectItem, which clears every flag, sets one and rebinds all rows.
 */
package com.ralsato.slideshow.main.frame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsato.slideshow.R;

import java.util.List;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

    private LayoutInflater inflater;
    private List<FrameItem> frames;
    private OnItemClickListener listener;
    /**
     * Each adapter builds its own list, so position 0, the frame with no image path, starts
     * selected.
     */
    public FrameAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        FrameRepository frameRepository = new FrameRepository();
        this.frames = frameRepository.createFrames();
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.frame_list_item,parent,false);
        return new FrameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FrameViewHolder holder, final int position) {
        FrameItem frameItem = getItem(position);
        if(frameItem.isSelected()) {
            holder.border.setVisibility(View.VISIBLE);
        }
        else {
            holder.border.setVisibility(View.GONE);
        }
        // The icon is the same resource whether or not the item is selected; only the border shows
        // the selection.
        holder.icon.setImageResource(frameItem.getSelectedImageRes());
        holder.name.setText(frameItem.getNameRes());
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the position this row was bound with, and the click is ignored
                // while no listener is set.
                if(listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Returns null only when the list is null; a position outside the list makes List.get throw.
     */
    public FrameItem getItem(int position) {
        if(frames != null) {
            return frames.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return frames != null ? frames.size() : 0;
    }

    public void selectItem(int position) {
        clearSelection();
        // A position at or past the size leaves nothing selected; notifyDataSetChanged then
        // rebinds every row so old borders disappear.
        if(frames != null && frames.size() > position) {
            frames.get(position).setSelected(true);
        }
        notifyDataSetChanged();
    }

    private void clearSelection() {
        if(frames != null && frames.size() > 0) {
            for (FrameItem item:frames) {
                item.setSelected(false);
            }
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        View border;
        ImageView icon;
        TextView name;
        public FrameViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.container);
            border = itemView.findViewById(R.id.border);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
