package com.prirovik.music.models;

import com.prirovik.music.beans.Audio;

import java.util.ArrayList;

/**
 * The rows loaded so far, every page appended.
 */
public class AudioList extends ArrayList<Audio> {
}
