/*
 * Lazily builds one shared Retrofit instance with RxJava 2 call adapters and Gson conversion; the
 * base URL comes from a JVM system property when it is set, otherwise from a built-in default.
 */
package com.prirovik.music.api;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {
    /**
     * Declared volatile so the double-checked lock below publishes a fully built instance to other
     * threads.
     */
    private static volatile Retrofit instance = null;

    public static Retrofit getRetrofit() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new Retrofit.Builder()
                            .baseUrl(System.getProperty("slideshow.music.api", "https://api-music.icons8.com/api/"))
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                }
            }
        }
        return instance;

    }
}
