/*
 * Event that carries a list of photos; the constructor stores the list it is given and the getter
 * returns that same list.
 */
package com.ralsato.slideshow.photo.pickphoto;

import com.quatatro.common.photo.Photo;
import com.prirovik.events.Event;

import java.util.List;

public class PhotoListEvent extends Event {

    private List<Photo> photos;

    public PhotoListEvent(List<Photo> photos) {
        this.photos = photos;
    }

    public List<Photo> getPhotos() {
        return photos;
    }
}
