/*
 * Event posted by SelectedPhotosFragment after each renumbering. It carries the fragment's own
 * selection list by reference, not a copy.
 */
package com.ralsato.slideshow.photo.pickphoto;

import com.quatatro.common.photo.Photo;
import com.prirovik.events.Event;

import java.util.List;

public class SelectedPhotosEvent extends Event {

    private List<Photo> photos;

    public SelectedPhotosEvent(List<Photo> photos) {
        this.photos = photos;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

}
