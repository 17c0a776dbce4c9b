/*
 * Two static entry points read an address from a system property, falling back to about:blank when
 * it is unset, and start this activity with that address as an extra. onCreate then makes a new
 * WebView the whole content of the screen and loads the address taken back from the extra. Nothing
 * is kept between launches; each start builds a fresh WebView.
 */
package com.quatatro.common.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one web page, given by its address, in a WebView. The terms and privacy addresses are
 * settings (see README); the code names none, so they default to a blank page.
 */
public class WebActivity extends Activity {
    /**
     * Key shared by open, which writes the address into the intent, and onCreate, which reads it
     * back.
     */
    private static final String EXTRA_URL = "url";

    public static void openTerms(Context context) {
        open(context, System.getProperty("slideshow.terms.url", "about:blank"));
    }

    public static void openPrivacyPolicy(Context context) {
        open(context, System.getProperty("slideshow.privacy.url", "about:blank"));
    }

    private static void open(Context context, String url) {
        context.startActivity(new Intent(context, WebActivity.class).putExtra(EXTRA_URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Links open in this screen, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
