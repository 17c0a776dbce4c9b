package com.facebook;

/**
 * Stand-in for the Facebook SDK's CallbackManager: no Facebook app here to return results through
 * it; see README.
 */
public interface CallbackManager {

    class Factory {

        /**
         * Unlike the SDK's CallbackManager, this one has no onActivityResult.
         */
        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
