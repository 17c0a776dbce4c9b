/*
 * Event that carries a photo to remove from the selection, plus a tag; SelectedPhotosFragment
 * reads only the photo and matches it by folder name.
 */
package com.ralsato.slideshow.photo.pickphoto;

import com.quatatro.common.photo.Photo;
import com.prirovik.events.Event;

public class UnselectPhotoEvent  extends Event {

    private Photo photo;
    private String tag;

    public UnselectPhotoEvent(Photo photo, String tag) {
        this.photo = photo;
        this.tag = tag;
    }

    public Photo getPhoto() {
        return photo;
    }
}
