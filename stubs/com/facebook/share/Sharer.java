package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's Sharer: no Facebook app here, so no share ever succeeds; see
 * README.
 */
public interface Sharer {

    /**
     * Empty in this stub; the Facebook SDK's Result gives the posted item's id through getPostId.
     */
    class Result {
    }
}
