/*
 * RecyclerView adapter over the color strings in R.array.colors, each shown as a
 * BackgroundColorView inside its own item, with at most one item marked selected. selectedPosition
 * and selectedView track the current choice. A click on another item moves the selected state to
 * that item and reports the parsed color and position to the ColorSelectListener. The constructor
 * reports the starting position right away, so the listener hears the initial color before any
 * item is bound.
 */
package com.quatatro.common.background;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quatatro.common.R;
import com.prirovik.zenutilis.AppContextHolder;

public class ColorAdapter extends RecyclerView.Adapter {
    public static interface ColorSelectListener {
        void onSelect(int color, int position);
    }

    private final String[] colors;
    private int selectedPosition = -1;
    private View selectedView = null;
    private ColorSelectListener selectListener = null;

    public ColorAdapter(int position, ColorSelectListener selectListener) {
        selectedPosition = position;
        this.selectListener = selectListener;
        // Each entry must be a string that Color.parseColor accepts; a bad entry throws when it is
        // parsed, either here or during binding.
        colors = AppContextHolder.getContext().getResources().getStringArray(R.array.colors);
        // A position of -1 means nothing is selected; any other value must be a valid index into
        // colors.
        if (position != -1 && selectListener != null) {
            selectListener.onSelect(Color.parseColor(colors[position]), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = View.inflate(parent.getContext(), R.layout.background_color_item_view, null);
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final View itemView = holder.itemView;
        final BackgroundColorView colorView = (BackgroundColorView) itemView.findViewById(R.id.bcv);
        colorView.setInnerColor(Color.parseColor(colors[position]));
        colorView.setSelected(selectedPosition == position);
        // The view last bound to the selected position is remembered so a later click can
        // unselect it.
        if (position == selectedPosition) {
            selectedView = colorView;
        }

        colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the item that is already selected does nothing. Otherwise the old
                // view is unselected before the new one takes the selected state.
                if (selectedPosition != position) {
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                    selectedPosition = position;
                    selectedView = colorView;
                    selectedView.setSelected(true);
                    if (selectListener != null) {
                        selectListener.onSelect(Color.parseColor(colors[position]), selectedPosition);
                    }
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return colors.length;
    }
}
