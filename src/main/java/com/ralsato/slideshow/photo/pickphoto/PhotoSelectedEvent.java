/*
 * Event that carries one photo and a photo id. SelectedPhotosFragment reads only the photo from
 * it, then appends it to the selection and renumbers.
 */
package com.ralsato.slideshow.photo.pickphoto;

import com.quatatro.common.photo.Photo;
import com.prirovik.events.Event;

public class PhotoSelectedEvent extends Event {
    private String photoId;
    private Photo photo;

    public PhotoSelectedEvent(Photo photo, String photoId) {
        this.photo = photo;
        this.photoId = photoId;
    }

    public String getPhotoId() {
        return photoId;
    }

    public Photo getPhoto() {
        return photo;
    }
}
