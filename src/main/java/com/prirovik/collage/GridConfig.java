/*
 * Holds the slot rectangles of every collage layout and gives the editor one layout's slots by a
 * GridItem's group and index. CUTS is indexed [group][index][slot][edge], and layoutCounts must
 * stay equal to each group's layout count in CUTS; cellCounts is the very same array, so a write
 * through either field shows in both.
 */
package com.prirovik.collage;

import com.prirovik.common.ui.grid.GridItem;

/**
 * The collage layouts: group g holds layouts of g + 1 slots. Each slot is {left, top, width,
 * height} as fractions of the square editor. The assets under collage/images/mask, grid_holder and
 * frame are drawn from the same rectangles.
 */
public class GridConfig {

    /**
     * Example: CUTS[2][1][1] is {0.5, 0, 0.5, 0.5}, so on a 1000-pixel editor that slot starts at
     * x 500, y 0 and is 500 by 500.
     */
    private static final float[][][][] CUTS = {
            {
                    {{0, 0, 1, 1}},
            },
            {
                    {{0, 0, 0.5f, 1}, {0.5f, 0, 0.5f, 1}},
                    {{0, 0, 1, 0.5f}, {0, 0.5f, 1, 0.5f}},
            },
            {
                    {{0, 0, 1 / 3f, 1}, {1 / 3f, 0, 1 / 3f, 1}, {2 / 3f, 0, 1 / 3f, 1}},
                    {{0, 0, 0.5f, 1}, {0.5f, 0, 0.5f, 0.5f}, {0.5f, 0.5f, 0.5f, 0.5f}},
            },
            {
                    {{0, 0, 0.5f, 0.5f}, {0.5f, 0, 0.5f, 0.5f}, {0, 0.5f, 0.5f, 0.5f}, {0.5f, 0.5f, 0.5f, 0.5f}},
            },
    };

    /**
     * Number of layouts in each group.
     */
    public static int[] layoutCounts = {1, 2, 2, 1};

    /**
     * The layout grid's cells: the same layouts.
     */
    public static int[] cellCounts = layoutCounts;

    /**
     * Returns CUTS's own array, not a copy, so a caller that writes into it changes the layout for
     * every later call; a group or index outside CUTS throws ArrayIndexOutOfBoundsException.
     */
    public static float[][] getCutPositions(GridItem item) {
        return CUTS[item.group][item.index];
    }
}
