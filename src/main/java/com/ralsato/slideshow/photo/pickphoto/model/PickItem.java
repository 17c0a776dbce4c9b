package com.ralsato.slideshow.photo.pickphoto.model;

public class PickItem {
    private String albumName;
    private String coverPath;
    private boolean selected = false;

    public PickItem(String albumName, String coverPath) {
        this.albumName = albumName;
        this.coverPath = coverPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getAlbumName() {
        return albumName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Equality depends only on albumName, and two null names count as equal. coverPath and
     * selection are ignored, so list lookups find an item by its album name alone.
     */
    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj != null
                && getClass().equals(obj.getClass())) {
            PickItem another = (PickItem) obj;
            ret = (albumName == null && another.albumName == null)
                    || (albumName != null && albumName.equals(another.albumName));
        }
        return ret;
    }
}
