/*
 * List adapter for photo albums: each row shows an album's name and cover image. The item marked
 * selected is drawn at full opacity with black text, an arrow and a border, while the others are
 * dimmed with grey text. setCategories copies the given items into the adapter's own list and
 * refreshes. getView reuses rows through a holder stored in each view's tag.
 */
package com.ralsato.slideshow.photo.pickphoto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.photo.pickphoto.model.PickItem;

import java.util.ArrayList;
import java.util.List;

public class PhotoCategoryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<PickItem> categories = new ArrayList<>();

    public PhotoCategoryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public PickItem getCategory(int position) {
        return categories != null ? categories.get(position) : null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated once and its holder cached as the tag, and recycled rows reuse that
        // holder. So each branch below must reset every view property the other branch changes.
        PhotoCategoryAdapter.CategoryViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.local_photos_category_list_item, parent, false);
            holder = new PhotoCategoryAdapter.CategoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PhotoCategoryAdapter.CategoryViewHolder) convertView.getTag();
        }

        PickItem category = getCategory(position);
        if (category.isSelected()) {
            // Image alpha runs from 0 to 255: 255 is fully opaque, and 127 is about half, which
            // dims unselected covers.
            holder.thumbnail.setImageAlpha(255);
            holder.nameText.setTextColor(Color.parseColor("#FF000000"));
            holder.arrow.setVisibility(View.VISIBLE);

            holder.frame.setBackgroundResource(R.drawable.photo_category_border);
        } else {
            holder.thumbnail.setImageAlpha(127);
            holder.nameText.setTextColor(Color.parseColor("#FFBBBBBB"));
            holder.arrow.setVisibility(View.INVISIBLE);
            holder.frame.setBackgroundResource(android.R.color.transparent);
        }

        holder.nameText.setText(category.getAlbumName());
        Glide.with(context).load("file://" + category.getCoverPath()).transition(DrawableTransitionOptions.withCrossFade()).into(holder.thumbnail);
        return convertView;
    }

    public void setCategories(List<PickItem> data) {
        // The items are copied, not kept, so later changes to the caller's list show only after
        // another setCategories call; null or empty input just empties the list.
        categories.clear();
        if (data != null && !data.isEmpty())
            categories.addAll(data);
        notifyDataSetChanged();
    }

    class CategoryViewHolder {
        public ImageView thumbnail;
        public View frame;
        public TextView nameText;
        public ImageView arrow;

        public CategoryViewHolder(View root) {
            thumbnail = root.findViewById(R.id.image);
            frame = root.findViewById(R.id.image_frame);
            nameText = root.findViewById(R.id.name);
            arrow = root.findViewById(R.id.arrow);
        }
    }
}
