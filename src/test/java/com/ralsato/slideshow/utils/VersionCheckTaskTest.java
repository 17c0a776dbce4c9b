package com.ralsato.slideshow.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StorePageServer;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTaskTest {

    @Test
    public void readsTheStorePagesVersionOrGivesAnEmptyOne() throws Exception {
        List<String> heard = new ArrayList<>();
        StorePageServer.publish("com.ralsato.slideshow", "2.4.0");
        new VersionCheckTask(heard::add).execute().get(10, TimeUnit.SECONDS);
        System.setProperty("slideshow.store.url", StubServer.start() + "/store/apps/details?id=a.b"); // 404
        new VersionCheckTask(heard::add).execute().get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("2.4.0", ""), heard);
    }
}
