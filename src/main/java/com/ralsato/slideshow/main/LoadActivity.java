/*
 * Home screen activity: it builds the layout, wires the three entry tiles and the side drawer, and
 * loads a native app-install ad into a banner container that has loading and error placeholders.
 * On creation it logs a visit and sets up the views. It then starts a version check, at most once
 * per day, whose asynchronous answer may show an update dialog. It also shows a notification
 * prompt until that prompt has been shown once or notifications are found enabled. Each tile asks
 * for storage write permission before opening the photo picker (request 2) or the video picker
 * (request 4). A picked video returns through onActivityResult and goes on to the trim screen, and
 * onNewIntent can replay a tile action named in an extra.
 */
package com.ralsato.slideshow.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.quatatro.common.EventTracker;
import com.quatatro.common.dialog.PermissionDialogs;
import com.quatatro.common.listener.ClickProxy;
import com.quatatro.common.web.WebActivity;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.api.beans.MyVideo;
import com.ralsato.slideshow.base.BaseAppCompatActivity;
import com.ralsato.slideshow.photo.pickphoto.PhotoActivity;
import com.ralsato.slideshow.stats.PickerStats;
import com.ralsato.slideshow.stats.PromoStats;
import com.ralsato.slideshow.utils.DateStamp;
import com.ralsato.slideshow.utils.VersionCheckTask;
import com.ralsato.slideshow.widgets.FunimateAdDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.prirovik.common.dialog.NativeAdBinder;
import com.prirovik.common.dialog.PromoDialogs;
import com.prirovik.funimate.trim.TrimActivity;
import com.prirovik.videos.VideosActivity;
import com.prirovik.zenad.ad.AdmobController;
import com.prirovik.zenad.facebook.FacebookBannerAdView;
import com.prirovik.zenutilis.MailUtils;
import com.prirovik.zenutilis.MarketUtils;
import com.prirovik.zenutilis.NotificationAccess;
import com.prirovik.zenutilis.PrefUtils;

import java.util.Locale;

public class LoadActivity extends BaseAppCompatActivity {

    /**
     * Holds the bound native ad view. It starts INVISIBLE, becomes VISIBLE only when an
     * app-install ad is bound into it, and becomes GONE if loading fails.
     */
    private FacebookBannerAdView adBanner;
    /**
     * Placeholder shown while the ad loads; it is set to GONE both when an ad is bound and when
     * loading fails.
     */
    private View adLoadingView;
    /**
     * Made visible only by a failed ad load; tapping it opens a store listing.
     */
    private View adErrorView;
    /**
     * Kept in a field because the menu and close listeners use it long after setUpDrawer returns.
     */
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        trackClick("homepage_visit");
        // Views must exist before anything below runs, because the ad callbacks and dialogs use
        // the fields that setUpContent assigns.
        setUpContent();
        checkVersionUpdate();
        showNotificationDialogIfNeeded();
        AdmobController.getInstance().showIfLoaded(this);
    }

    private void showNotificationDialogIfNeeded() {
        // A missing key reads as 0, so the first run always takes this branch. Once 1077 is
        // stored, the method does nothing on later creations.
        if (PrefUtils.getInt("last_noti_check_version", 0) < 1077) {

            // When notifications are already enabled, no prompt is needed, so the else branch
            // stores the marker right away.
            if (!NotificationManagerCompat.from(LoadActivity.this).areNotificationsEnabled()) {
                Dialog dialog = PromoDialogs.showNotificationAccessDialog(LoadActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NotificationAccess.openSettings(LoadActivity.this);
                    }
                });
                // The marker is written only after show() returns. If show() throws, the catch
                // leaves the marker below 1077, so the prompt is tried again on the next creation.
                try {
                    dialog.show();
                    PrefUtils.putInt("last_noti_check_version", 1077);
                } catch (Exception e) {
                }
            } else {
                PrefUtils.putInt("last_noti_check_version", 1077);
            }
        }
    }

    private void setUpContent() {
        setUpViews();
    }

    private void initEmpty() {

    }

    private void setUpViews() {
        // setContentView must come first: every findViewById call below, including those in
        // setUpDrawer and setUpAdViews, reads from this layout.
        setContentView(R.layout.activity_load);
        // The tile handlers never read their View argument, which is why onNewIntent can call them
        // with null.
        findViewById(R.id.slideshow_layout).setOnClickListener(new ClickProxy(v -> onSlideShowClick(v)));
        findViewById(R.id.edit_video_layout).setOnClickListener(new ClickProxy(v -> onEditVideoClick(v)));
        findViewById(R.id.add_layout).setOnClickListener(new ClickProxy(v -> onAddClick(v)));

        setUpDrawer();
        setUpAdViews();
        initEmpty();
    }

    private void onSlideShowClick(View v) {
        onSlideShow(v);
    }

    private void onEditVideoClick(View v) {
        onEditVideo(v);
    }

    private void onAddClick(View v) {
        onAdd(v);
    }

    /**
     * Limits store lookups to one answered check per date string. The date is saved only in
     * saveUpdateVersion, once a non-empty version comes back, so a failed lookup is retried on the
     * next creation that same day.
     */
    private void checkVersionUpdate() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String lastCheckDate = sharedPreferences.getString("update_version", "");
        String currentDate = DateStamp.formatCurrentDate();
        // Check for a newer version at most once per day
        if (TextUtils.equals(currentDate,lastCheckDate)){
            return;
        }

        // currentDate is captured here, so the saved date is the day the check began, even if the
        // callback arrives later.
        new VersionCheckTask(latestVersion -> saveUpdateVersion(currentDate,latestVersion)).execute();
    }

    private void saveUpdateVersion(String checkDate, String latestVersion) {

        // An empty answer counts as a failed lookup: nothing is saved, so the check runs again
        // next time.
        if (TextUtils.isEmpty(latestVersion)) {
            return;
        }
        // The store answered: today's check is done, whatever the version.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .edit()
                .putString("update_version", checkDate)
                .commit();
        // This store answer carries no single version to compare, so the method returns after
        // saving the date and shows no dialog.
        if (TextUtils.equals(latestVersion, "Varies with device")) {
            return;
        }
        // The comparison is exact text, not an ordering. For example, an answer of 2.3.0 returns
        // here, while 2.4.0, or any other non-empty string, goes on to the dialog.
        if (TextUtils.equals("2.3.0", latestVersion)) {
            return;
        }

        // The callback can arrive after the activity has begun finishing; in that case no dialog
        // is shown.
        if (!isFinishing()) {
            PromoDialogs.showUpdateDialog(this);
        }
    }

    private void setUpAdViews() {
        adLoadingView = findViewById(R.id.ad_loading);
        adErrorView = findViewById(R.id.ad_error);
        // Tapping the error placeholder opens another app's store listing with a referrer query
        // appended.
        adErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String referrer = "&referrer=utm_source%3DSlideshow%26utm_medium%3Ddialog";
                MarketUtils.openApp(LoadActivity.this, "com.prirovik.videoeditor.funimate", referrer);
            }
        });

        adBanner = (FacebookBannerAdView) findViewById(R.id.load_ad_layout);
        // The banner stays invisible until an ad is bound into it, so nothing occupies its place
        // while loading.
        adBanner.setVisibility(View.INVISIBLE);
        // The activity itself is passed, not the application context, because loadAdmobAd inflates
        // the ad layout with this context.
        loadAdmobAd(this);
    }

    private void setUpDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        findViewById(R.id.iv_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick("homepage_menu_click");
                // Gravity.START opens the drawer on the start side of the current layout
                // direction, matching closeDrawer below.
                drawerLayout.openDrawer(Gravity.START);
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick("homepage_menu_back");
                drawerLayout.closeDrawer(Gravity.START);
            }
        });

        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        tvVersion.setText("");
        findViewById(R.id.drawer_photo_collage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick("homepage_menu_photocollage");
                PromoDialogs.showPhotoCollageDialog(LoadActivity.this);

            }
        });

        findViewById(R.id.drawer_photo_editor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick("homepage_menu_photoeditor");
                PromoDialogs.showPhotoEditorDialog(LoadActivity.this);

            }
        });

        findViewById(R.id.drawer_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick("homepage_menu_rate");
                PromoDialogs.showRateDialog(LoadActivity.this);

            }
        });

        findViewById(R.id.drawer_term).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick("homepage_menu_terms");
                WebActivity.openTerms(LoadActivity.this);
            }
        });

        findViewById(R.id.drawer_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick("homepage_menu_privacy");
                WebActivity.openPrivacyPolicy(LoadActivity.this);
            }
        });

        // Tapping the blank area only logs an event; it does not close the drawer.
        findViewById(R.id.blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick("homepage_menu_back");
            }
        });
        findViewById(R.id.drawer_contact_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other drawer items, this one logs through EventTracker directly
                // rather than through trackClick.
                EventTracker.logClick("homepage_menu_contact");
                // The body arguments fill the string resource's placeholders in this order: device
                // model, OS release, the constant 1077 (the same value the notification check
                // stores), display country, display language.
                MailUtils.sendMail(LoadActivity.this, new String[]{}, getString(R.string.contact_email_title),
                        getString(R.string.contact_email_body, Build.MODEL,
                                Build.VERSION.RELEASE,
                                String.valueOf(1077),
                                Locale.getDefault().getDisplayCountry(),
                                Locale.getDefault().getDisplayLanguage()));
            }
        });

        // The same settings screen is reachable from the first-run notification prompt in
        // showNotificationDialogIfNeeded.
        findViewById(R.id.drawer_noti_access).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logClick("homepage_menu_notif");
                NotificationAccess.openSettings(LoadActivity.this);
            }
        });

    }

    /**
     * Builds a loader that accepts only app-install native ads. The loader gets the application
     * context, while the ad view is inflated with the passed context.
     */
    private void loadAdmobAd(Context context) {
        AdLoader.Builder builder = new AdLoader.Builder(context.getApplicationContext(), "");

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                Log.d("fbad", "admob ad app install ad loaded");
                // The view is inflated with a null parent and attached only by addView below.
                // removeAllViews runs first, so a reloaded ad replaces the earlier one instead of
                // stacking on it.
                View adView = LayoutInflater.from(context)
                        .inflate(R.layout.include_admob_banner, null);
                NativeAdBinder.bindAppInstallAd(appInstallAd, (NativeAppInstallAdView) adView);
                adBanner.setVisibility(View.VISIBLE);
                adBanner.removeAllViews();
                adBanner.addView(adView);
                adLoadingView.setVisibility(View.GONE);
            }
        });

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("fbad", "admob ad failed to load error:" + errorCode);
                adLoadingView.setVisibility(View.GONE);
                adBanner.setVisibility(View.GONE);
                adErrorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoaded() {
                Log.d("fbad", "admob ad loaded:");
                super.onAdLoaded();
                // The loaded event is logged as the homepage ad impression.
                trackClick("homepage_ad_impression");
            }

            @Override
            public void onAdOpened() {
                Log.d("fbad", "admob ad opened:");
                // The new load uses the same context, and its ad replaces the current one in
                // adBanner through removeAllViews when it arrives.
                super.onAdOpened();
                // Load a fresh ad once the current one has been opened
                loadAdmobAd(context);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                trackClick("homepage_ad_click");
            }
        });

        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addTestDevice("");
        requestBuilder.addTestDevice("");
        requestBuilder.addTestDevice("");
        requestBuilder.addTestDevice("");
        requestBuilder.addTestDevice("");
        requestBuilder.addTestDevice("");
        requestBuilder.addTestDevice("");
        AdRequest request = requestBuilder.build();
        // loadAd returns at once and the listeners above run later, so the view fields they touch
        // must already be set, which setUpAdViews does before calling this.
        builder.build().loadAd(request);
        Log.d("fbad", "load admob ad:");
    }

    /**
     * onAdd and onSlideShow differ only in the event they log. With storage write permission, both
     * open the photo picker under request code 2.
     */
    public void onAdd(View view) {
        trackClick("homepage_add");

        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new com.quatatro.common.BaseAppCompatActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                PhotoActivity.startForResult(LoadActivity.this, 2, null, 1);
                PickerStats.onPhotoPickerOpened();
            }

            @Override
            public void onDenied() {
                // After a denial, a dialog pointing to the app settings is shown instead of asking
                // again.
                PermissionDialogs.showSettingsDialog(LoadActivity.this);
            }

            @Override
            public void onRationale() {
                // The rationale dialog comes first, and only its button asks for the permission
                // again through askPermission.
                PermissionDialogs.showAccessDialog(LoadActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        askPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                });
            }
        });

    }

    public void onSlideShow(View view) {
        trackClick("homepage_slideshow");
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new com.quatatro.common.BaseAppCompatActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                PhotoActivity.startForResult(LoadActivity.this, 2, null, 1);
                PickerStats.onPhotoPickerOpened();
            }

            @Override
            public void onDenied() {
                PermissionDialogs.showSettingsDialog(LoadActivity.this);
            }

            @Override
            public void onRationale() {
                PermissionDialogs.showAccessDialog(LoadActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        askPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                });
            }
        });

    }

    /**
     * The three events are logged before the permission request, so they count taps whether or not
     * the picker ends up opening.
     */
    public void onEditVideo(View view) {
        trackClick("homepage_effect");
        trackClick("homepage_effect_visit");
        trackClick("homepage_effect_album_visit");
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new com.quatatro.common.BaseAppCompatActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                // Request code 4 is the one onActivityResult matches to receive the picked video
                // path.
                VideosActivity.startForResult(LoadActivity.this, 4);
                PickerStats.onVideoPickerOpened();
            }

            @Override
            public void onDenied() {
                PermissionDialogs.showSettingsDialog(LoadActivity.this);
            }

            @Override
            public void onRationale() {
                PermissionDialogs.showAccessDialog(LoadActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        askPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                });
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 4 with RESULT_OK is handled. Other codes, cancellations and empty paths
        // fall through without any action.
        if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                String videoPath = data.getStringExtra("VIDEO_PATH");
                if (!TextUtils.isEmpty(videoPath)) {
                    MyVideo video = new MyVideo();
                    video.setVideoFilePath(videoPath);
                    // The path is wrapped in a new MyVideo and handed to the trim screen under
                    // request code 5.
                    TrimActivity.launch(this, video, 5);
                }
            }
        }
    }

    public void openFunimateAd(View view) {
        // While the activity is finishing, nothing is logged or shown. Otherwise it logs the
        // click, shows the promo dialog and records that the dialog was shown.
        if (isFinishing()) {
            return;
        }
        trackClick("homepage_videomaker_click");
        FunimateAdDialog dialog = new FunimateAdDialog(this);
        dialog.show();
        PromoStats.onFunimateAdShown();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The FROM extra picks which tile action to replay. FROM_EFFECT_VIDEO runs the video flow
        // and FROM_PHOTO_VIDEO runs the photo flow; any other value, or a missing extra, does
        // nothing.
        String from = intent.getStringExtra("FROM");
        if (TextUtils.equals(from, "FROM_EFFECT_VIDEO")) {
            onEditVideo(null);
        } else if (TextUtils.equals(from, "FROM_PHOTO_VIDEO")) {
            onSlideShow(null);
        }
    }
}
