package com.adjust.sdk;

/**
 * Stand-in for the Adjust attribution SDK: analytics record nothing here; see README.
 */
public class Adjust {

    public static void onResume() {
    }

    public static void onPause() {
    }
}
