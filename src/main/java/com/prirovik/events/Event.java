/*
 * post() sends the object itself through Bus, reaching the subscribers of its type.
 */
package com.prirovik.events;

/**
 * An event that posts itself on the shared Bus.
 */
public class Event {

    public void post() {
        Bus.post(this);
    }
}
