/*
 * Changes only getPackageName, the fixed target that ShareHandler's sending uses.
 */
package com.prirovik.common.share;

/**
 * Base targeted ACTION_SEND to Messenger.
 */
public class MessengerShareHandler extends ShareHandler {

    @Override
    protected String getPackageName() {
        return "com.facebook.orca";
    }
}
