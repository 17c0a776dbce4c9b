/*
 * Holds one frame choice: drawable and string resource ids for its icon and name, a relative image
 * path, and a selection flag that FrameAdapter sets and clears.
 */
package com.ralsato.slideshow.main.frame;

public class FrameItem {
    private int selectedImageRes;
    private int nameRes;
    /**
     * Stays null for the choice that applies no frame.
     */
    private String framePath;
    private boolean selected;


    public int getSelectedImageRes() {
        return selectedImageRes;
    }

    public void setSelectedImageRes(int selectedImageRes) {
        this.selectedImageRes = selectedImageRes;
    }

    public int getNameRes() {
        return nameRes;
    }

    public void setNameRes(int nameRes) {
        this.nameRes = nameRes;
    }

    public String getFramePath() {
        return framePath;
    }

    public void setFramePath(String framePath) {
        this.framePath = framePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
