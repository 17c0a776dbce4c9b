/*
 * Maps integer types to transition instances: createTransition switches on 0 to 6, getAll builds
 * one new instance of each type in that order, and createRandom draws a type at random.
 */
package com.ralsato.slideshow.photo.video.transition;

import java.util.ArrayList;
import java.util.List;

public class TransitionRegistry {

    public static List<Transition> getAll() {
        List<Transition> transitions = new ArrayList<>();
        // Loops over exactly the seven handled cases, so no null enters the list; each call
        // returns new instances.
        for (int i = 0; i < 7; i++) {
            transitions.add(createTransition(i));
        }
        return transitions;
    }

    public static Transition createTransition(int type) {
        // Types outside 0 to 6 match no case and return null.
        Transition transition = null;
        switch (type) {
            case 0:
                transition = new PushTransition();
                break;
            case 1:
                transition = new CircleInTransition();
                break;
            case 2:
                transition = new DynamicTransition();
                break;
            case 3:
                transition = new FenceTransition();
                break;
            case 4:
                transition = new SlideTransition();
                break;
            case 5:
                transition = new XFadeTransition();
                break;
            case 6:
                transition = new ShuffleTransition();
                break;
        }
        return transition;
    }

    // Picks one of the first six types; shuffle is never chosen.
    public static Transition createRandom() {
        int type = (int) (Math.random() * 6);
        return createTransition(type);
    }
}
