package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

/**
 * Stand-in for the Google Mobile Ads SDK's native ad base type (obfuscated name as called): no ad
 * network here, so only an ad a test hands in exists; see README.
 */
public abstract class d_2 {

    /** Video controller. */
    public abstract VideoController j();

    /** Headline. */
    public abstract CharSequence b();

    /** Call to action. */
    public abstract CharSequence f();

    /** Icon. */
    public abstract Image e();
}
