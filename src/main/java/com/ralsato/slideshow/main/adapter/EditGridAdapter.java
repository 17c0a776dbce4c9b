/*
 * Shows an editable grid of photos, three cells per screen width, and keeps its own list that
 * callers fill through setPhotos and read back through getPhotos. Each cell shows a thumbnail
 * shaped by the current fit mode, a 1-based number and a remove button. Dragging reorders the list
 * through onItemMove and marks the dragged cell as selected, which hides every remove button and
 * number and covers that cell until onItemClear resets the selection. The fit-mode, center-inside
 * and background setters write the scale type or color into each Photo and then rebind cells.
 */
package com.ralsato.slideshow.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatatro.common.photo.Photo;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.main.edit.PhotoTouchCallback;
import com.ralsato.slideshow.utils.PhotoThumbnailLoader;
import com.ralsato.slideshow.widgets.SizeOptionsView;
import com.ralsato.slideshow.widgets.SizeRationImageView;
import com.ralsato.slideshow.utils.toast.ToastHelper;
import com.prirovik.common.dialog.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditGridAdapter extends RecyclerView.Adapter<EditGridAdapter.EditGridViewHolder> implements PhotoTouchCallback.DragListener {
    private ArrayList<Photo> photos;
    private int fitMode;
    private int itemSize;
    /**
     * -1 means no drag is in progress; any other value hides the remove button and number on every
     * cell and shows the cover only on the cell at this position.
     */
    private int selectedPosition;
    /**
     * When true, setCenterInside and setFitMode give photos CENTER_INSIDE instead of CENTER_CROP,
     * and setBackgroundColor rebinds the cells.
     */
    private boolean centerInside;

    private OnRemoveListener listener;

    static class EditGridViewHolder extends RecyclerView.ViewHolder {
        private SizeRationImageView photoView;
        private ImageView removeView;
        private TextView numberText;
        private View coverView;

        public EditGridViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.photo_view);
            removeView = itemView.findViewById(R.id.remove_view);
            numberText = itemView.findViewById(R.id.number_tv);
            coverView = itemView.findViewById(R.id.cover);
        }
    }

    public EditGridAdapter() {
        photos = new ArrayList<>();
        fitMode = 1;
        selectedPosition = -1;
        centerInside = false;
        // Three columns across the screen width, minus 8dp of spacing
        itemSize = (DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(8.0F)) / 3;
    }

    @Override
    public EditGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new EditGridViewHolder(layoutInflater.inflate(R.layout.edit_photo_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(EditGridViewHolder holder, int position) {
        float ratio = SizeOptionsView.SizeHelper.getRatio(fitMode);
        holder.photoView.setRatio(ratio);
        holder.numberText.setText(Integer.toString(position + 1));

        Photo photo = photos.get(position);

        int width = itemSize;
        // The ratio is treated as width over height, and the longer side stays at itemSize: with
        // itemSize 300, ratio 1.5 gives 300x200 and ratio 0.5 gives 150x300.
        int height = ratio > 1 ? (int) (itemSize / ratio) : itemSize;

        if (ratio < 1) {
            width = (int) (itemSize * ratio);
        }

        PhotoThumbnailLoader.loadInto(photo, width, height, holder.photoView);

        // The position is captured when the cell is bound; a removal rebinds every cell, so the
        // remaining cells get their new positions.
        holder.removeView.setOnClickListener(v -> removeItem(position, v));
        holder.removeView.setVisibility(selectedPosition == -1 ? View.VISIBLE : View.GONE);
        holder.numberText.setVisibility(selectedPosition == -1 ? View.VISIBLE : View.GONE);
        holder.coverView.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
    }

    public interface OnRemoveListener {
        void onRemoveSuccess(int position);
    }

    /**
     * Refuses to remove the only remaining photo and shows a notice instead; otherwise it removes
     * the photo, rebinds all cells and then reports the removed index to the listener.
     */
    private void removeItem(int position, View view) {
        if (getItemCount() == 1) {
            ToastHelper.showResource(R.string.sizeorder_notice_atleastone);
        } else {
            photos.remove(position);
            notifyDataSetChanged();
            if (listener != null) {
                listener.onRemoveSuccess(position);
            }
        }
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
     * Does nothing if the mode is unchanged. Mode 0 sets CENTER_INSIDE on every photo unless
     * centerInside is already true, in which case the photos are not touched. Any other mode
     * applies CENTER_INSIDE or CENTER_CROP according to centerInside.
     */
    public void setFitMode(int fitMode) {
        if (this.fitMode !=  fitMode) {
            this.fitMode = fitMode;
            if (fitMode == 0) {
                if (!centerInside) {
                    for (Photo photo : photos) {
                        photo.setScaleType(Photo.ScaleType.CENTER_INSIDE);
                    }
                }
            } else {
                for (Photo photo : photos) {
                    photo.setScaleType(centerInside ? Photo.ScaleType.CENTER_INSIDE : Photo.ScaleType.CENTER_CROP);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        if (this.selectedPosition != selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

    /**
     * The color is stored on every photo, but cells are rebound only when centerInside is true;
     * otherwise cells already on screen keep their current look until they are next bound.
     */
    public void setBackgroundColor(int color) {
        for (Photo photo : photos) {
            photo.setBackgroundColor(color);
        }
        if (centerInside) {
            notifyDataSetChanged();
        }
    }

    public void setCenterInside(boolean centerInside) {
        this.centerInside = centerInside;
        for (Photo photo : photos) {
            photo.setScaleType(this.centerInside ? Photo.ScaleType.CENTER_INSIDE : Photo.ScaleType.CENTER_CROP);
        }
        notifyDataSetChanged();
    }

    public boolean isCenterInside() {
        return centerInside;
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        int fromPos = srcHolder.getAdapterPosition();
        int toPos = targetHolder.getAdapterPosition();

        if (fromPos < toPos) {
            for (int i = fromPos; i < toPos; i++) {
                Collections.swap(photos, i, i + 1);
            }
        } else {
            for (int i = fromPos; i > toPos; i--) {
                Collections.swap(photos, i, i - 1);
            }
        }

        selectedPosition = toPos;
        notifyItemMoved(fromPos, toPos);
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder viewHolder) {
        // The reset is posted to the item view rather than run directly, so the full rebind
        // happens on a later turn of the main thread and not inside RecyclerView's own drag and
        // layout handling.
        viewHolder.itemView.post(new Runnable() {
            @Override
            public void run() {
                selectedPosition = -1;
                notifyDataSetChanged();
            }
        });
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the internal list itself, so callers see every reorder and removal, and changes they
     * make to it trigger no rebind.
     */
    public ArrayList<Photo> getPhotos() {
        return photos;
    }
}
