package com.google.android.gms.internal.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's internal interface that bhq implements: no ad network
 * here; see README.
 */
interface bbt {

    void a(byte[] data, byte[] extraData);
}
