/*
 * Grid adapter for photos keyed by folder name. While Glide loads a photo, its tile shows a
 * placeholder color that cycles with position. setPhotos keeps the caller's list itself, so the
 * number drawn on a selected tile is whatever Photo.getIndex holds when the tile binds. Tiles are
 * recycled through a holder in the view tag, which also remembers the last path loaded.
 */
package com.ralsato.slideshow.photo.pickphoto.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatatro.common.photo.Photo;
import com.bumptech.glide.Glide;
import com.ralsato.slideshow.R;

import java.util.List;

/**
 * Grid adapter for photos. A selected photo shows a border in place of the background overlay,
 * and its number in the selection.
 */
public class PhotoGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied; null gives an empty grid.
     */
    private List<Photo> photos;
    private LayoutInflater inflater;

    /**
     * Eight placeholder backgrounds; a tile takes the one at its position modulo eight.
     */
    private int[] backgroundColors = new int[] { R.drawable.main_video_item_bg_color_one,
            R.drawable.main_video_item_bg_color_two, R.drawable.main_video_item_bg_color_three,
            R.drawable.main_video_item_bg_color_four, R.drawable.main_video_item_bg_color_five,
            R.drawable.main_video_item_bg_color_six, R.drawable.main_video_item_bg_color_seven,
            R.drawable.main_video_item_bg_color_eight };


    public PhotoGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return photos != null ? photos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getPhoto(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public Photo getPhoto(int position) {
        return photos != null ? photos.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.local_photos_grid_item, parent, false);
            holder = new GridViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }



        // For example, position 10 gives 10 % 8 = 2, the third color; the color follows the
        // position, not the photo.
        int index = position % backgroundColors.length;
        Photo photo = getPhoto(position);
        // Only reload the image when the recycled view showed a different photo
        if (!TextUtils.equals(holder.loadedPath, photo.getFolderName())) {
            // Clearing the old bitmap and showing the placeholder keeps the previous photo from
            // appearing while Glide loads the new one.
            holder.image.setImageResource(0);
            holder.image.setBackgroundResource(backgroundColors[index]);
            holder.loadedPath = photo.getFolderName();
            Glide.with(context).load(holder.loadedPath).into(holder.image);
        }



        // Selection state is set again on every bind, so a recycled tile never keeps the previous
        // photo's border or number.
        if (photo.isSelected()) {
            holder.background.setVisibility(View.GONE);
            holder.border.setVisibility(View.VISIBLE);
            // The number shown is the photo's stored index, set by renumbering elsewhere, not its
            // grid position.
            holder.selectIndex.setText(String.valueOf(photo.getIndex()));
        } else {
            holder.background.setVisibility(View.VISIBLE);
            holder.border.setVisibility(View.GONE);
            holder.selectIndex.setText("");
        }
        return convertView;
    }

    public void setPhotos(List<Photo> data) {
        this.photos = data;
        notifyDataSetChanged();
    }


    class GridViewHolder {
        private ImageView image;
        private TextView selectIndex;
        private View background;
        private View border;
        /**
         * Path of the image last requested for this tile. It is null on a new tile, so the first
         * bind always loads.
         */
        private String loadedPath;

        public GridViewHolder(View root) {
            image = root.findViewById(R.id.image);
            selectIndex = root.findViewById(R.id.select_index);
            background = root.findViewById(R.id.image_bg);
            border = root.findViewById(R.id.image_border);
        }
    }


}
