package com.prirovik.zenad.ad;

/**
 * Every call is a no-op; messages are built and then discarded.
 */
public class DebugLog {
    // Logging is disabled
    public static void log(String msg) {
    }
}
