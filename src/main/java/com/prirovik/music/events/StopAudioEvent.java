package com.prirovik.music.events;

import com.prirovik.events.Event;

/**
 * Stops every preview of the music screens.
 */
public class StopAudioEvent extends Event {
}
