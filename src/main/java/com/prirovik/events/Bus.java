/*
 * Passes registration and posting straight to greenrobot's default EventBus, so every caller
 * shares one bus.
 */
package com.prirovik.events;

import de.greenrobot.event.EventBus;

/**
 * The app-wide event bus. Subscribers declare onEvent, onEventMainThread, onEventBackgroundThread
 * or onEventAsync methods taking the event type.
 */
public class Bus {

    public static void register(Object subscriber) {
        // Checked first, so a subscriber registered twice stays registered once.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
