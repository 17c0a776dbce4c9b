package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network's Ad: no ad network here; see README.
 */
public interface Ad {
}
