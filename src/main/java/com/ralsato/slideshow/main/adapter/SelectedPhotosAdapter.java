/*
 * Shows the selected photos as clickable cells and reports a click's view and position to one
 * listener. Each cell gets one of eight background drawables while its image loads through Glide.
 * Every holder remembers the path it last loaded, so rebinding the same photo skips the reload.
 */
package com.ralsato.slideshow.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatatro.common.listener.ClickProxy;
import com.quatatro.common.photo.Photo;
import com.bumptech.glide.Glide;
import com.ralsato.slideshow.R;

import java.util.ArrayList;
import java.util.List;

public class SelectedPhotosAdapter extends RecyclerView.Adapter<SelectedPhotosAdapter.SelectedViewHolder> {
    private List<Photo> photos;
    /**
     * Cycled by position modulo the array length, so position 9 uses index 1.
     */
    private final int[] backgroundColors = {
            R.drawable.main_video_item_bg_color_one,
            R.drawable.main_video_item_bg_color_two,
            R.drawable.main_video_item_bg_color_three,
            R.drawable.main_video_item_bg_color_four,
            R.drawable.main_video_item_bg_color_five,
            R.drawable.main_video_item_bg_color_six,
            R.drawable.main_video_item_bg_color_seven,
            R.drawable.main_video_item_bg_color_eight
    };

    private LayoutInflater inflater;
    private Context context;

    private SelectedPhotosAdapter.OnItemClickListener listener;

    public SelectedPhotosAdapter(Context context) {
        photos = new ArrayList<>();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public static class SelectedViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        /**
         * The path last loaded into this holder; null until the first bind.
         */
        String path;

        public SelectedViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
        }
    }

    @Override
    public SelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.main_selected_photos_item, parent, false);
        return new SelectedViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SelectedViewHolder holder, int position) {
        int index = position % backgroundColors.length;
        Photo photo = photos.get(position);
        // Only reload when the holder shows a different photo
        if (!TextUtils.equals(holder.path, photo.getFolderName())) {
            holder.imageView.setImageResource(0);
            holder.imageView.setBackgroundResource(backgroundColors[index]);
            holder.path = photo.getFolderName();
            Glide.with(context).load(holder.path).into(holder.imageView);
        }

        // A new listener that captures the bound position is made on every bind, so a click
        // reports the position of the most recent bind.
        holder.itemView.setOnClickListener(new ClickProxy(v -> notifyItemClick(position, v)));
    }

    private void notifyItemClick(int position, View view) {
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        if (this.listener != listener) {
            this.listener = listener;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    @Override
    public int getItemCount() {
        return photos != null ? photos.size() : 0;
    }

    /**
     * Copies the given photos into the adapter's own list. Null or empty input clears the adapter,
     * and every cell is rebound.
     */
    public void setPhotos(List<Photo> photos) {
        this.photos.clear();
        if (photos != null && !photos.isEmpty()) {
            this.photos.addAll(photos);
        }
        notifyDataSetChanged();
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
