package com.prirovik.events;

/**
 * Same contract as Event, under the name the video presenters use.
 */
public class BaseEvent extends Event {
}
