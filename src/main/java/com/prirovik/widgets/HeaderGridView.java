/*
 * A GridView that shows header rows before the cells of the adapter the caller sets. setAdapter
 * keeps the caller's adapter in cells, observes it, and hands GridView the internal rows adapter
 * instead. rows maps positions: the first headers × columns positions belong to headers, and the
 * rest are shifted into cells. Adding or removing a header, or any change in cells, notifies rows
 * so the grid lays out again.
 */
package com.prirovik.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header rows above its cells. Each header is wrapped in a FrameLayout as wide as
 * the grid and takes a whole row: its first cell holds the header, the others are empty cells of
 * the same height. So every header takes numColumns adapter positions before the first cell, and
 * header positions are not clickable.
 */
public class HeaderGridView extends GridView {
    private final List<FrameLayout> headers = new ArrayList<>();
    private int columns;
    private ListAdapter cells;

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int numColumns) {
        // Also called from GridView's constructor, before this class's fields are initialised.
        super.setNumColumns(numColumns);
        // columns feeds all position math in rows and always holds the last value passed here.
        columns = numColumns;
    }

    public void addHeader(View header) {
        // The wrapper measures itself at the grid's inner width, so the header spans every column
        // and not just the first cell.
        FrameLayout row = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = HeaderGridView.this.getMeasuredWidth() - getListPaddingLeft() - getListPaddingRight();
                // Before the grid has been measured the width is 0 or less, so the spec given is
                // used unchanged.
                super.onMeasure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                        : widthMeasureSpec, heightMeasureSpec);
            }
        };
        row.addView(header);
        headers.add(row);
        // Every header comes before every cell, so each header shifts all cell positions by the
        // column count.
        rows.notifyDataSetChanged();
    }

    public void removeHeader(View header) {
        for (FrameLayout row : headers) {
            // Headers are matched by the identity of the wrapped view, and a view never added is
            // ignored. Returning at once avoids iterating on after the list has changed.
            if (row.getChildAt(0) == header) {
                headers.remove(row);
                rows.notifyDataSetChanged();
                return;
            }
        }
    }

    public int getHeaderViewCount() {
        return headers.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (cells != null) {
            // Unregistering keeps changes in the old adapter from still notifying this grid.
            cells.unregisterDataSetObserver(observer);
        }
        cells = adapter;
        if (cells != null) {
            cells.registerDataSetObserver(observer);
        }
        // GridView only ever sees rows; with a null adapter it shows just the headers.
        super.setAdapter(rows);
    }

    /**
     * Forwards changes in cells to rows, whose count and positions depend on them.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rows.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            rows.notifyDataSetInvalidated();
        }
    };

    /** The header rows followed by the cells. */
    private final BaseAdapter rows = new BaseAdapter() {
        private int headerCells() {
            // E.g. 2 headers and 3 columns take 6 positions. AUTO_FIT or any value below 1 counts
            // as one column.
            return headers.size() * Math.max(columns, 1);
        }

        @Override
        public int getCount() {
            return headerCells() + (cells == null ? 0 : cells.getCount());
        }

        @Override
        public Object getItem(int position) {
            int cell = position - headerCells();
            // Header positions have no item, so they give null here and -1 as id.
            return cell < 0 ? null : cells.getItem(cell);
        }

        @Override
        public long getItemId(int position) {
            int cell = position - headerCells();
            return cell < 0 ? -1 : cells.getItemId(cell);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header positions are disabled, so not every item is enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int cell = position - headerCells();
            return cell >= 0 && cells.isEnabled(cell);
        }

        @Override
        public int getViewTypeCount() {
            return cells == null ? 1 : cells.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int cell = position - headerCells();
            // Headers use IGNORE_ITEM_VIEW_TYPE, so their views are not recycled into cell views.
            return cell < 0 ? IGNORE_ITEM_VIEW_TYPE : cells.getItemViewType(cell);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cell = position - headerCells();
            if (cell >= 0) {
                return cells.getView(cell, convertView, parent);
            }
            // E.g. with 3 columns, position 4 belongs to header 1 (4 / 3) but is not in the first
            // column (4 % 3 = 1), so it gets a filler.
            final FrameLayout row = headers.get(position / Math.max(columns, 1));
            if (position % Math.max(columns, 1) == 0) {
                // The same wrapper is returned every time for its header's first cell.
                return row;
            }
            return new View(getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // Fillers take the header's measured height so the grid row is as tall as the
                    // header.
                    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), row.getMeasuredHeight());
                }
            };
        }
    };
}
