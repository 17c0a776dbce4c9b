/*
 * Shows a photo list with one image per row, loaded by Glide from each photo's folder-name value.
 * The adapter keeps its own list, and setPhotos replaces it and rebinds every row.
 */
package com.ralsato.slideshow.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatatro.common.photo.Photo;
import com.bumptech.glide.Glide;
import com.ralsato.slideshow.R;

import java.util.ArrayList;
import java.util.List;

public class MusicPhotoAdapter extends RecyclerView.Adapter<MusicPhotoAdapter.MusicViewHolder> {
    /**
     * Separate from any list passed to setPhotos, so later changes to the caller's list do not
     * reach this adapter until setPhotos is called again.
     */
    private List<Photo> photos;

    static class MusicViewHolder extends RecyclerView.ViewHolder {
        private ImageView photoView;
        public MusicViewHolder (View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.photo_iv);
        }
    }

    public MusicPhotoAdapter() {
        photos = new ArrayList<>();
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new MusicViewHolder(inflater.inflate(R.layout.adapter_music_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(MusicViewHolder holder, int position) {
        Photo photo = photos.get(position);
        Glide.with(holder.itemView.getContext()).load(photo.getFolderName()).into(holder.photoView);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * Null or empty input leaves the adapter empty and still triggers a full rebind.
     */
    public void setPhotos(List<Photo> photos) {
        this.photos.clear();
        if (photos != null && !photos.isEmpty()) {
            this.photos.addAll(photos);
        }
        notifyDataSetChanged();
    }
}
