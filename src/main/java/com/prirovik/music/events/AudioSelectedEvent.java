/*
 * Carries the chosen track to bus listeners; MusicActivity returns it as the screen's result.
 */
package com.prirovik.music.events;

import com.prirovik.events.Event;
import com.prirovik.music.beans.Audio;

/**
 * A track was chosen and is on the device.
 */
public class AudioSelectedEvent extends Event {
    private final Audio audio;

    public AudioSelectedEvent(Audio audio) {
        this.audio = audio;
    }

    public Audio getAudio() {
        return audio;
    }
}
