package com.prirovik.music.api;

import g.a.a.h_2;
import g.s;

/**
 * Holds one lazily built instance shared by every caller.
 */
public final class ApiClient {
    private static volatile s instance = null;

    /**
     * Double-checked locking: because the field is volatile, threads that skip the lock still see
     * the fully built instance.
     */
    public static s getRetrofit() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new s.a_2()
                            .a("https://api-music.icons8.com/api/")
                            .a(h_2.a())
                            .a(g.b.a.a_2.a())
                            .a();
                }
            }
        }
        return instance;

    }
}
