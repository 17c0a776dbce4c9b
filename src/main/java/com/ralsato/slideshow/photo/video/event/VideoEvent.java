/*
 * Event type for the video screen that adds nothing to BaseEvent.
 */
package com.ralsato.slideshow.photo.video.event;

import com.prirovik.events.BaseEvent;

public class VideoEvent extends BaseEvent {
}
