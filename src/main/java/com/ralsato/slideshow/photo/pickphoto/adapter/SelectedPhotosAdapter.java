/*
 * RecyclerView adapter for the selected-photo strip: each item shows a thumbnail, loaded by folder
 * name over a placeholder color, and a delete button. A delete click passes the photo at the bound
 * position to the OnPhotoClickListener. In SelectedPhotosFragment that listener removes the photo
 * and calls setPhotos again with the same list, and the full refresh rebinds every position.
 */
package com.ralsato.slideshow.photo.pickphoto.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatatro.common.photo.Photo;
import com.bumptech.glide.Glide;
import com.ralsato.slideshow.R;

import java.util.List;

public class SelectedPhotosAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The list given to setPhotos, kept by reference; SelectedPhotosFragment passes in its own
     * selection list.
     */
    private List<Photo> photos;
    private OnPhotoClickListener listener;

    private int[] backgroundColors = new int[] { R.drawable.main_video_item_bg_color_one,
            R.drawable.main_video_item_bg_color_two, R.drawable.main_video_item_bg_color_three,
            R.drawable.main_video_item_bg_color_four, R.drawable.main_video_item_bg_color_five,
            R.drawable.main_video_item_bg_color_six, R.drawable.main_video_item_bg_color_seven,
            R.drawable.main_video_item_bg_color_eight };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createHolder, so this cast always matches.
        bindPhoto((SelectedViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(View itemView, Photo photo);
    }

    public SelectedPhotosAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    public SelectedPhotosAdapter.SelectedViewHolder createHolder(ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.local_photos_selected_list_item, parent, false);
        return new SelectedPhotosAdapter.SelectedViewHolder(root);
    }

    public void bindPhoto(final SelectedPhotosAdapter.SelectedViewHolder holder, final int position) {
        // Same color rule as the grid: position modulo eight, so position 9 gets the second color.
        int index = position % backgroundColors.length;
        Photo photo = photos.get(position);
        // Only reload the image when the recycled holder showed a different photo
        if (!TextUtils.equals(holder.photoPath, photo.getFolderName())) {
            // Clearing the old image and showing the placeholder keeps a recycled holder from
            // showing the previous photo while Glide loads.
            holder.thumbnail.setImageResource(0);
            holder.thumbnail.setBackgroundResource(backgroundColors[index]);
            holder.photoPath = photo.getFolderName();
            Glide.with(context).load(holder.photoPath).into(holder.thumbnail);
        }

        // Each bind attaches a new listener, replacing the one from the holder's earlier position;
        // the position used is the one captured at bind time.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check skips a click whose captured position is past the end of a list
                // that shrank after this item was bound.
                if (listener != null && position < photos.size()) {
                    listener.onPhotoClick(holder.itemView, photos.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos != null ? photos.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not stay with its photo when the list changes.
        return position;
    }

    public void setPhotos(List<Photo> data) {
        this.photos = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    public static class SelectedViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        ImageView deleteButton;
        String photoPath;

        public SelectedViewHolder(View root) {
            super(root);
            thumbnail = root.findViewById(R.id.image);
            deleteButton = root.findViewById(R.id.delete_photo);
        }
    }
}
