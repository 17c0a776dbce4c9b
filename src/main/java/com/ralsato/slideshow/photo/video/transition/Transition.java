/*
 * Base of every transition: subclasses supply a key, a title, an icon and a build that turns the
 * outgoing and incoming images into a Frame. They share an enabled flag and a duration that is
 * split into an in part and an out part.
 */
package com.ralsato.slideshow.photo.video.transition;

import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;
import com.prirovik.videorecorder.bitmaprecorder.frame.Frame;

public abstract class Transition {

    public String getKey() {
        return "";
    }

    public abstract int getTitleRes();

    public abstract int getIconRes();

    public abstract Frame build(BitmapProvider drawable1, BitmapProvider drawable2);

    private boolean enabled;

    /**
     * The default 2000 ms splits into 1320 ms in and 660 ms out; above 5000, e.g. at 6000, the
     * parts are 5000 and 1000.
     */
    private int duration = 2000;

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // Time spent on the animated part, capped at 5000 ms.
    protected int getInDuration() {
        if (duration > 5000) {
            return 5000;
        }
        return (int) (duration * 0.66);
    }

    // Time the incoming image is held after the animated part.
    protected int getOutDuration() {
        if (duration > 5000) {
            return duration - 5000;
        }
        return (int) (duration * 0.33);
    }
}
