/*
 * Checks that openTerms and openPrivacyPolicy each start a WebActivity whose WebView loads the URL
 * held in the system property slideshow.terms.url or slideshow.privacy.url. It also checks that
 * the page at that URL has the expected title. WebPageServer.start runs first, and Jsoup fetches
 * each page for its title.
 */
package com.quatatro.common.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralsato.slideshow.StartProgram;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.WebPageServer;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private static void assertLoads(Activity caller, String setting, String title) throws Exception {
        // getNextStartedActivity consumes intents in order, so each open call must be followed by
        // its own assertLoads.
        WebActivity screen = StartProgram.start(shadowOf(caller).getNextStartedActivity());
        // The WebView is taken as the first child of the content frame, so WebActivity must set it
        // as its content view.
        WebView view = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(view).getLastLoadedUrl();
        assertEquals(System.getProperty(setting), url);
        // The title is read from the live page, so the server must answer at the configured URL.
        assertEquals(title, Jsoup.connect(url).get().title());
    }

    @Test
    public void termsAndPrivacyScreensLoadTheirPages() throws Exception {
        WebPageServer.start();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.openTerms(caller);
        assertLoads(caller, "slideshow.terms.url", "Terms of Use");
        WebActivity.openPrivacyPolicy(caller);
        assertLoads(caller, "slideshow.privacy.url", "Privacy Policy");
    }
}
