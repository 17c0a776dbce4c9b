package com.ralsato.slideshow.photo.pickphoto.model;

public class PickItem {
    private String path;
    private String title;
    private boolean selected = false;

    public PickItem(String path, String title) {
        this.path = path;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Equality depends only on path, and two null paths count as equal. Title and selection are
     * ignored, so list lookups find an item by its path alone.
     */
    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj != null
                && getClass().equals(obj.getClass())) {
            PickItem another = (PickItem) obj;
            ret = (path == null && another.path == null)
                    || (path != null && path.equals(another.path));
        }
        return ret;
    }
}
