/*
 * Keeps one app-wide controller that owns a list of AdMob interstitials and loads them as a
 * fallback chain. preLoad requests the first unit, each load failure moves on to the next pending
 * one, and a successful load drops the rest of the chain. Showing goes through LoadingAdActivity,
 * which waits duration milliseconds and then calls show, and show displays the first loaded
 * interstitial. The flags adShowing, adOpened and appActive are updated by the ad callbacks and
 * stop a second loading screen from starting. init must run before addLoader, because the
 * interstitials are built on the stored application context.
 */
package com.prirovik.zenad.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class AdmobController {
    private Context context;
    /**
     * Every interstitial added by addLoader, in insertion order; this order is both the loading
     * fallback priority and the search order when showing.
     */
    private List<InterstitialAd> loaders = new ArrayList<>();
    /**
     * Units still to try in the current load round. With loaders A, B, C, a failure on A starts B,
     * then C, and an empty list ends the round.
     */
    private List<InterstitialAd> pendingLoaders = new ArrayList<>();
    /**
     * Milliseconds LoadingAdActivity waits before asking for the ad to be shown.
     */
    private long duration = 1000L;
    private Activity activity;
    /**
     * Cleared when an ad sends the user out of the app; together with adOpened it makes showOnLoad
     * return early.
     */
    private boolean appActive = false;
    private boolean adOpened = false;
    /**
     * Set when the loading screen is launched or an ad opens, and cleared when the ad closes; it
     * keeps a second loading screen from being launched meanwhile.
     */
    private boolean adShowing = false;

    private static AdmobController instance;
    private String keyword = null;
    private boolean debugEnabled = false;
    private boolean testMode = false;

    private AdmobController() {}

    /**
     * Created lazily; synchronized so concurrent first calls share one instance.
     */
    public static synchronized AdmobController getInstance() {
        if (instance == null) {
            instance = new AdmobController();
        }
        return instance;
    }

    public AdmobController init(Application application) {
        appActive = true; // always true when start up
        // The application context is stored so the interstitials are not tied to a single
        // activity.
        context = application.getApplicationContext();
        return this;
    }

    public AdmobController addLoader(String adUnitId) {
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                /* Called when an ad is closed. */
                DebugLog.log("AdmobController: onAdClosed");
                // Clearing the flag before reloading lets the next loaded ad be shown again.
                adShowing = false;
                // preload the ad when closed, to reduce user waiting
                preLoad(true);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                /* Called when an ad request failed.  @param  errorCode  code that indicates why the ad request failed */
                DebugLog.log("AdmobController: onAdFailedToLoad = " + errorCode);
                // Tries the next ad unit in the chain; once all have failed, nothing more is
                // requested until preLoad runs again.
                loadNext();
            }

            @Override
            public void onAdLeftApplication() {
                /* Called when an ad leaves an application (e.g., to go to the browser). */
                appActive = false; // send to background
                DebugLog.log("AdmobController: onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                /* Called when an ad is opened. */
                DebugLog.log("AdmobController: onAdOpened");
                adOpened = true;
                adShowing = true;
            }

            @Override
            public void onAdLoaded() {
                DebugLog.log("AdmobController: onAdLoaded");
                // Emptying the remaining candidates stops loadNext from requesting further units
                // in this round.
                pendingLoaders.clear();
                showOnLoad();
            }
        });
        loaders.add(interstitialAd);
        return this;
    }

    /**
     * Starts a load round and returns whether a request was sent. It refuses while any loader is
     * loading, and also when an ad is already loaded unless forcePreLoad is true, as after an ad
     * closes.
     */
    public boolean preLoad(boolean forcePreLoad) {
        if (isLoading()) {
            DebugLog.log("AdmobController: isLoading, preLoad=false");
            return false;
        }
        if (!forcePreLoad && isLoaded()) {
            // AdMob is already loaded.
            DebugLog.log("AdmobController: isLoaded, preLoad=false");
            return false;
        }

        pendingLoaders.clear();
        // Rebuilds the chain on each round, so every round starts again from the first unit.
        pendingLoaders.addAll(loaders);

        AdRequest.Builder builder = new AdRequest.Builder();
        if (keyword != null) {
            // When keyword is set, it is passed to the request as a test device id.
            builder.addTestDevice(keyword);
        }

        // Only the first unit is requested here; the rest follow one by one through loadNext. At
        // least one loader is required, since remove(0) on an empty list throws
        // IndexOutOfBoundsException.
        pendingLoaders.remove(0).loadAd(builder.build());

        DebugLog.log("AdmobController: preLoad=true");
        return true;
    }

    /**
     * True if any loader has a request in progress.
     */
    private boolean isLoading() {
        boolean loading = false;
        for (InterstitialAd interstitialAd : loaders) {
            if (interstitialAd.isLoading()) {
                loading = true;
            }
        }
        DebugLog.log("AdmobController: isLoading = " + loading);
        return loading;
    }

    /**
     * True if at least one loader holds a ready ad.
     */
    private boolean isLoaded() {
        boolean loaded = false;
        for (InterstitialAd interstitialAd : loaders) {
            if (interstitialAd.isLoaded()) {
                loaded = true;
            }
        }
        DebugLog.log("AdmobController: isLoaded = " + loaded);
        return loaded;
    }

    /**
     * Runs after a successful load. It launches the loading screen only when no ad is up, an ad is
     * ready and an activity is held.
     */
    private void showOnLoad() {
        if (!appActive && adOpened) {
            // Do not show the ad while the app is in background after an ad was opened
            return;
        }

        if (!adShowing && isLoaded()) {
            if (activity != null) {
                // The flag is set before launching, so another onAdLoaded cannot start a second
                // loading screen before the ad opens.
                adShowing = true;
                LoadingAdActivity.launch(activity, duration);
            }
        }
    }

    /**
     * Entry point for callers: it opens the loading screen from the given context, and that screen
     * shows the ad after duration milliseconds.
     */
    public void showIfLoaded(Context context) {
        if (!adShowing && isLoaded()) {
            adShowing = true;
            LoadingAdActivity.launch(context, duration);
        }
    }

    /**
     * Called by LoadingAdActivity once its delay has passed.
     */
    public void show() {
        showLoaded();
    }

    /**
     * Calls show() on the first loader whose isLoaded() is true.
     */
    private boolean showLoaded() {
        boolean hasLoaded = false;
        for (InterstitialAd interstitialAd : loaders) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                hasLoaded = true;
                // Breaking out here means only one interstitial is shown, even when several are
                // loaded.
                break;
            }
        }
        DebugLog.log("AdmobController: showAmob, " + hasLoaded);
        return hasLoaded;
    }

    private void loadNext() {
        DebugLog.log("AdmobController: loadNext");
        if (!pendingLoaders.isEmpty()) {
            AdRequest.Builder builder = new AdRequest.Builder();
            // Requests the next pending unit with a plain request built here.
            pendingLoaders.remove(0).loadAd(builder.build());
        }
    }
}
