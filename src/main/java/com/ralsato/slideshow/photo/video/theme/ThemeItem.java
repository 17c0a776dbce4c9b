/*
 * Holds one theme entry for display: a resource id, a name and a Custom or Template type, all
 * fixed at construction, plus a selection flag that starts false and is the only value callers can
 * change.
 */
package com.ralsato.slideshow.photo.video.theme;

public class ThemeItem {

    public enum ThemeType {
        Custom, Template
    }

    private int resId;
    private String name;
    private ThemeType type;
    private boolean selected = false;

    public ThemeItem(int resId, String name, ThemeType type) {
        this.resId = resId;
        this.name = name;
        this.type = type;
    }

    public int getResId() {
        return resId;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ThemeType getType() {
        return type;
    }

}
