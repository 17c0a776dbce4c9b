package com.ralsato.slideshow.photo.video.presenter;

import com.quatatro.common.photo.Photo;
import com.ralsato.slideshow.photo.video.transition.Transition;
import com.prirovik.videorecorder.bitmaprecorder.frame.Frame;

import java.util.List;

/**
 * Video clip generator.
 *
 * <p>Implementations control how source photos are transformed into
 * animated clips.
 *
 * @see DefaultClipSource
 */
public interface ClipSource {

    /** Transition template for the clip at the given index. */
    Transition getItem(int index);

    /** Frames for all clips, in order. Empty when none generated. */
    List<Frame> getClips();

    /** Create clips using an explicit transition as template. */
    void createClips(Transition transition, List<Photo> photos);

    /** Create clips with a new transition for each pair of photos. */
    void buildClips(List<Photo> photos, int duration);

    /** Create a single frame from the first two photos. */
    Frame createFrame(Transition transition, List<Photo> photos);

    /** Rebuild frames with the existing transitions and a new duration. */
    void updateClips(List<Photo> photos, int duration);
}
