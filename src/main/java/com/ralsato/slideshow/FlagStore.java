/*
 * Holds one boolean in a single shared instance reached through getDefault; it starts false and
 * changes only through setEnabled.
 */
package com.ralsato.slideshow;

/**
 * Process-wide flag, set once a video preview has been opened.
 */
public class FlagStore {
    private static final FlagStore DEFAULT = new FlagStore();
    private boolean enabled;

    public static FlagStore getDefault() {
        return DEFAULT;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
