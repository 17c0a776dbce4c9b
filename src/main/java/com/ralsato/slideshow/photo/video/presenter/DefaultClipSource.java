/*
 * Turns an ordered photo list into transition clips, one for each neighbouring pair of photos.
 * Each build method walks the pairs and gets bitmap providers for both photos from a shared
 * PhotoRequestFactory. It stores the transition and its built Frame at the same index. createClips
 * uses one given transition for every pair, and buildClips picks a random one per pair.
 * updateClips reuses the stored transitions with a new duration, so it needs an earlier build over
 * the same photos.
 */
package com.ralsato.slideshow.photo.video.presenter;

import com.quatatro.common.photo.Photo;
import com.ralsato.slideshow.photo.video.transition.Transition;
import com.ralsato.slideshow.photo.video.transition.TransitionRegistry;
import com.ralsato.slideshow.utils.SizeLimits.CropMode;
import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;
import com.prirovik.videorecorder.bitmaprecorder.frame.Frame;
import com.prirovik.videorecorder.bitmaprecorder.photo.source.PhotoRequestFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Built-in video clip generator. Reads images from {@link PhotoRequestFactory},
 * applies {@link Transition} rendering, and stores output {@link Frame}s.
 */
public class DefaultClipSource implements ClipSource {
    /**
     * items.get(i) is the transition between photo i and photo i+1, kept at the same index as
     * frames.get(i).
     */
    private List<Transition> items;
    /**
     * frames.get(i) is the clip built from photos i and i+1. getClips returns this list itself, so
     * later builds change what callers hold.
     */
    private List<Frame> frames;
    private PhotoRequestFactory cache;

    /** Does not auto-build clips. Call {@link #createClips}, {@link #buildClips},
     * or {@link #createFrame} to populate. */
    public DefaultClipSource(List<Photo> photos, int width, int height) {
        // The cache budget grows with the square of the photo count, capped at 8. Eight or more
        // photos give 720*720*64 = 33,177,600, three give 720*720*9 = 4,665,600, an empty list
        // gives 0, and a null list keeps the cap of 8.
        int count = 8;
        if (photos != null && photos.size() < count) {
            count = photos.size();
        }
        this.cache = new PhotoRequestFactory(
                720 * 720 * count * count);

        items = new ArrayList<>();
        frames = new ArrayList<>();
    }

    public DefaultClipSource(List<Photo> photos, int width, int height, CropMode cropMode) {
        int count = 8;
        if (photos != null && photos.size() < count) {
            count = photos.size();
        }
        this.cache = new PhotoRequestFactory(
                720 * 720 * count * count);

        items = new ArrayList<>();
        frames = new ArrayList<>();
    }

    public DefaultClipSource(List<Photo> photos, CropMode cropMode) {
        int count = 8;
        if (photos != null && photos.size() < count) {
            count = photos.size();
        }
        this.cache = new PhotoRequestFactory(
                720 * 720 * count * count);

        items = new ArrayList<>();
        frames = new ArrayList<>();
    }

    @Override
    public Transition getItem(int index) {
        return items.get(index);
    }

    @Override
    public List<Frame> getClips() {
        return frames;
    }

    @Override
    public void createClips(Transition transition, List<Photo> photos) {
        items.clear();
        frames.clear();
        int size = photos.size();
        for (int i = 0; i < size; i++) {
            // A single photo pairs with itself because next is 0, giving one clip. Otherwise the
            // last photo has no next and the loop breaks, so three photos give two clips and no
            // photos give none.
            int next = 1 == size ? 0 : i + 1;
            if (next >= size) {
                break;
            }
            Photo p0 = photos.get(i);
            Photo p1 = photos.get(next);
            BitmapProvider b0 = cache.providerFor(p0);
            BitmapProvider b1 = cache.providerFor(p1);

            // The same transition object is stored for every pair, so all clips share its
            // settings.
            items.add(transition);
            Frame r = transition.build(b0, b1);
            frames.add(r);
        }
    }

    @Override
    public void buildClips(List<Photo> photos, int duration) {
        items.clear();
        frames.clear();
        int size = photos.size();
        for (int i = 0; i < size; i++) {
            int next = 1 == size ? 0 : i + 1;
            if (next >= size) {
                break;
            }
            Photo p0 = photos.get(i);
            Photo p1 = photos.get(next);
            BitmapProvider b0 = cache.providerFor(p0);
            BitmapProvider b1 = cache.providerFor(p1);

            // Each pair gets its own random transition, set to the given duration before it builds
            // its frame.
            Transition item = TransitionRegistry.createRandom();
            item.setDuration(duration);
            items.add(item);
            Frame r = item.build(b0, b1);
            frames.add(r);
        }

    }

    @Override
    public Frame createFrame(Transition transition, List<Photo> photos) {
        // Missing photos leave their slot null, and the transition gets null for it. items and
        // frames are not touched.
        BitmapProvider b0 = null;
        BitmapProvider b1 = null;
        if (photos.size() > 0) {
            Photo p = photos.get(0);
            b0 = cache.providerFor(p);
        }
        if (photos.size() > 1) {
            Photo p = photos.get(1);
            b1 = cache.providerFor(p);
        }
        return transition.build(b0, b1);
    }

    @Override
    public void updateClips(List<Photo> photos, int duration) {
        // items is kept, and pair i reads items.get(i), so the photo list must not yield more
        // pairs than the last build stored.
        frames.clear();
        int size = photos.size();
        for (int i = 0; i < size; i++) {
            int next = 1 == size ? 0 : i + 1;
            if (next >= size) {
                break;
            }
            Photo p0 = photos.get(i);
            Photo p1 = photos.get(next);
            BitmapProvider b0 = cache.providerFor(p0);
            BitmapProvider b1 = cache.providerFor(p1);
            Transition item = items.get(i);
            // After createClips, every index holds the same transition, so setting the duration
            // here changes it for all pairs at once.
            item.setDuration(duration);
            Frame r = item.build(b0, b1);
            frames.add(r);
        }
    }
}
