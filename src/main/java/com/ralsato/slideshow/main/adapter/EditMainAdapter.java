/*
 * Shows a strip of photos loaded with Glide and tracks a single selected position, which callers
 * act on through getSelectedPhoto, duplicateSelected and removeSelected. Binding only loads the
 * image, so changing the selection simply rebinds the affected rows. During a drag, onItemMove
 * swaps photos and carries the selection along. onItemClear then logs an event and refreshes the
 * rows between the position selected before the drag and the one selected after it.
 */
package com.ralsato.slideshow.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatatro.common.EventTracker;
import com.quatatro.common.photo.Photo;
import com.bumptech.glide.Glide;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.main.edit.PhotoTouchCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditMainAdapter extends RecyclerView.Adapter<EditMainAdapter.EditMainViewHolder> implements PhotoTouchCallback.DragListener {
    /**
     * -1 means nothing is selected; the getters and editing methods check this value against the
     * list bounds before using it.
     */
    private int selectedPosition = -1;
    // Position that was selected before the current drag started
    private int previousPosition = -1;
    private List<Photo> photos = new ArrayList<>();

    class EditMainViewHolder extends RecyclerView.ViewHolder {
        private ImageView photoView;
        public EditMainViewHolder (View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.photo_iv);
        }
    }

    @Override
    public EditMainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new EditMainViewHolder(inflater.inflate(R.layout.adapter_edit_main, parent, false));
    }

    @Override
    public void onBindViewHolder(EditMainViewHolder holder, int position) {
        Photo photo = photos.get(position);
        Glide.with(holder.itemView.getContext()).load(photo.getFolderName()).into(holder.photoView);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public void setPhotos(List<Photo> photos) {
        this.photos.clear();
        if (photos != null && !photos.isEmpty()) {
            this.photos.addAll(photos);
        }
        notifyDataSetChanged();
    }

    /**
     * Records the new position as previousPosition too, giving a drag its starting point. Only the
     * old and new rows that lie inside the list are rebound, so -1 or a stale index is skipped.
     */
    public void setSelectedPosition(int position) {
        int oldPosition = selectedPosition;
        if (selectedPosition != position) {
            selectedPosition = position;
            previousPosition = selectedPosition;
            if (oldPosition >=0 && oldPosition < getItemCount()) {
                notifyItemChanged(oldPosition);
            }
            if (selectedPosition >=0 && selectedPosition < getItemCount()) {
                notifyItemChanged(selectedPosition);
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public Photo getSelectedPhoto() {
        if (selectedPosition >= 0 && selectedPosition < getItemCount()) {
            return photos.get(selectedPosition);
        }
        return null;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        int fromPos = srcHolder.getAdapterPosition();
        int toPos = targetHolder.getAdapterPosition();

        // Exchanges only the two positions, which is the same as a move when they are adjacent.
        Collections.swap(photos, fromPos, toPos);
        selectedPosition = toPos;
        notifyItemMoved(fromPos, toPos);
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder viewHolder) {
        EventTracker.logClick("homepage_slideshow_edit_single_drag");
        // Example: if photo 2 was selected and dragged to 5, rows 2 to 5 are refreshed (a count of
        // 4); if the positions are equal or either is out of range, nothing is refreshed.
        int start = Math.min(previousPosition, selectedPosition);
        int end = Math.max(previousPosition, selectedPosition);
        if (start != end && start >= 0 && end < getItemCount()) {
            notifyItemRangeChanged(start, end - start + 1);
        }
    }

    /**
     * Inserts a copy right after the selected photo, or appends it when the selected photo is
     * last, and moves the selection onto the copy. For example, with three photos and index 2
     * selected, the copy lands at 3 and the selection becomes 3.
     */
    public void duplicateSelected() {
        Photo photo = getSelectedPhoto();
        if (photo != null) {
            Photo duplicatedPhoto = new Photo(photo);
            if (selectedPosition < getItemCount() - 1) {
                photos.add(selectedPosition + 1, duplicatedPhoto);
            } else {
                photos.add(duplicatedPhoto);
            }
            selectedPosition++;
            notifyDataSetChanged();
        }
    }

    /**
     * When the last photo is removed, the selection steps back to the new last photo. For example,
     * with three photos and index 2 selected, index 2 is removed, the selection becomes 1, and row
     * 1 is rebound to reflect it. The callback runs after the notifications.
     */
    public void removeSelected(OnRemoveCallback callback) {
        if (selectedPosition >= 0 && selectedPosition < getItemCount()) {
            int position = selectedPosition;
            photos.remove(position);
            if (selectedPosition >= getItemCount()) {
                selectedPosition--;
            }
            notifyItemRemoved(position);
            if (position != selectedPosition) {
                notifyItemChanged(selectedPosition);
            }
            if (callback != null) {
                callback.onRemoveCallback();
            }
        }
    }

    public interface OnRemoveCallback {
        void onRemoveCallback();
    }
}
