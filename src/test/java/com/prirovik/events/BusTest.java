/*
 * Checks that an Event subclass posted with post() reaches a registered object's public onEvent
 * method taking that type. The assertion runs after unregister and without idling any looper, so
 * it passes only if delivery finished inside post().
 */
package com.prirovik.events;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusTest {

    static class Ping extends Event {
    }

    public static class Subscriber {
        Ping received;

        public void onEvent(Ping ping) {
            received = ping;
        }
    }

    @Test
    public void postedEventReachesOnEventSubscriber() {
        Subscriber subscriber = new Subscriber();
        Bus.register(subscriber);
        Ping ping = new Ping();
        ping.post();
        Bus.unregister(subscriber);
        assertSame(ping, subscriber.received);
    }
}
