/*
 * Adds nothing to GridItem; it gives the grid's cells their own type.
 */
package com.prirovik.common.ui.grid;

/**
 * A cell of the layout grid: the layout it opens.
 */
public class GridCell extends GridItem {

    public GridCell(int group, int index) {
        super(group, index);
    }
}
