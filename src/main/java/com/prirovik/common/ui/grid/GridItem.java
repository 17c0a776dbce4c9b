/*
 * Names a layout by group and index, the keys into GridConfig's CUTS and into the layout asset
 * names.
 */
package com.prirovik.common.ui.grid;

/**
 * A collage layout: its group (slot count - 1) and its index in the group.
 */
public class GridItem {
    public int group;
    public int index;

    public GridItem(int group, int index) {
        this.group = group;
        this.index = index;
    }

    /**
     * The asset drawn over the slots: the layout's borders.
     */
    public String getFramePath() {
        // Example: group 1, index 0 gives collage/images/frame/1_0.png.
        return "collage/images/frame/" + group + "_" + index + ".png";
    }
}
