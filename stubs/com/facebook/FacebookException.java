package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookException: no Facebook app here; see README.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
