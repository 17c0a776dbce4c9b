/*
 * Keeps the picked photos and an int fit type in one shared instance that screens reach through
 * getInstance, read and replace.
 */
package com.ralsato.slideshow;

import com.quatatro.common.photo.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos picked for the slideshow and their fit type, kept while the screens come and go.
 */
public class PhotoSelection {
    private static final PhotoSelection INSTANCE = new PhotoSelection();
    private final List<Photo> photos = new ArrayList<>();
    private int fitType;

    public static PhotoSelection getInstance() {
        return INSTANCE;
    }

    public int getFitType() {
        return fitType;
    }

    public void setFitType(int fitType) {
        this.fitType = fitType;
    }

    /**
     * Replaces the kept list with the given photos.
     */
    public void addPhotos(List<Photo> newPhotos) {
        // Passing the kept list itself would empty it here, before addAll copies from it, leaving
        // the selection empty.
        photos.clear();
        photos.addAll(newPhotos);
    }

    /**
     * Returns the live list, not a copy, so changes by the caller show in the selection and a
     * later addPhotos replaces them.
     */
    public List<Photo> getPhotos() {
        return photos;
    }
}
