/*
 * Lists the collage layouts as preview images and starts the one tapped. The constructor wires the
 * GridView's click listener itself, so a tap's position looks up the same cells list the adapter
 * shows and passes that GridCell to MainActivity.instance.openAlbumForLayout.
 */
package com.prirovik.common.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.prirovik.collage.MainActivity;
import com.prirovik.common.dialog.ImageUtils;
import com.prirovik.common.ui.grid.GridCell;

import java.util.List;

/**
 * The layout grid: each cell shows its layout's preview (collage/images/mask/g_i_preview.png); a
 * tap starts filling that layout.
 */
public class GridAdapter extends BaseAdapter {
    private final Context context;
    private final List<GridCell> cells;

    public GridAdapter(Context context, List<GridCell> cells, GridView gridView) {
        this.context = context;
        this.cells = cells;
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes cells directly, the same as getItem.
                MainActivity.instance.openAlbumForLayout(GridAdapter.this.cells.get(position));
            }
        });
    }

    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public Object getItem(int position) {
        return cells.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(context);
            // Row height is 96 dp in pixels, e.g. 192 at density 2; it is set only on a new view.
            int size = (int) (96 * context.getResources().getDisplayMetrics().density);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        GridCell cell = cells.get(position);
        // Example: group 1, index 0 loads collage/images/mask/1_0_preview.png; a missing asset
        // gives null, which clears a recycled cell's old preview.
        view.setImageBitmap(ImageUtils.getInstance().loadAssetBitmap(context, "collage/images/mask/" + cell.group + "_" + cell.index + "_preview.png"));
        return view;
    }
}
