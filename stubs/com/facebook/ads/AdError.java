package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network's AdError: no ad network here; see README.
 */
public class AdError {
}
