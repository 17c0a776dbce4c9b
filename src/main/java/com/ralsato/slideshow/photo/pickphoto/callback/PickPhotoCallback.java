/*
 * Receives the photo list once a load has finished.
 */
package com.ralsato.slideshow.photo.pickphoto.callback;

import com.quatatro.common.photo.Photo;

import java.util.List;

public interface PickPhotoCallback {
    void onPhotosLoaded(List<Photo> photos);
}
