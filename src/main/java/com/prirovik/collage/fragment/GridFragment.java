/*
 * Builds a flat list of grid cells from GridConfig.cellCounts and shows it in a GridView through
 * GridAdapter; the menu button finishes the hosting activity. Each outer index i yields
 * cellCounts[i] cells labelled (i, j), with j counting from 0. For example, counts {2, 3} give
 * (0,0), (0,1), (1,0), (1,1), (1,2).
 */
package com.prirovik.collage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.ralsato.slideshow.R;
import com.prirovik.collage.GridConfig;
import com.prirovik.common.ui.GridAdapter;
import com.prirovik.common.ui.grid.GridCell;

import java.util.ArrayList;
import java.util.List;

public class GridFragment extends Fragment implements View.OnClickListener {

    private GridView gridView;
    private List<GridCell> cells = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_grid, container, false);
        v.findViewById(R.id.drawer_menu_button).setOnClickListener(this);
        gridView = (GridView) v.findViewById(R.id.grid_view);
        // onCreateView can run again on the same instance while the cells list survives. Without
        // the clear, each recreation would append a duplicate set of cells.
        cells.clear();
        for (int i = 0; i < GridConfig.cellCounts.length; i++) {
            for (int j = 0; j < GridConfig.cellCounts[i]; j++) {
                GridCell cell = new GridCell(i, j);
                cells.add(cell);
            }
        }

        GridAdapter adapter = new GridAdapter(getActivity(), cells, gridView);
        gridView.setAdapter(adapter);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawer_menu_button:
                // Finishes the whole activity rather than popping a fragment.
                getActivity().finish();
                break;
        }
    }

}
