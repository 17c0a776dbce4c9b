/*
 * Tests LoadActivity, the screen StartProgram opens by default. It covers the screen's views and
 * one-time notification prompt, the drawer's links, and the storage permission flow in front of
 * the photo and video pickers. It also covers the pickers reopened by a FROM extra on a new
 * intent, and the daily update check against the store page. setUp swaps the AsyncTask executor
 * for a paused one, so the update check's background work runs only when a test calls runAll.
 * Dialogs come from ShadowDialog's latest dialog, and started activities come from the activity
 * shadow's queue, where each get call removes one entry.
 */
package com.ralsato.slideshow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.prirovik.funimate.trim.TrimActivity;
import com.prirovik.videos.VideosActivity;
import com.prirovik.zenutilis.PrefUtils;
import com.quatatro.common.web.WebActivity;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.StartProgram;
import com.ralsato.slideshow.api.beans.MyVideo;
import com.ralsato.slideshow.photo.pickphoto.PhotoActivity;
import com.ralsato.slideshow.utils.DateStamp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

import stubserver.StorePageServer;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {
    /**
     * Robolectric's application starts without this permission, so tests that reach the pickers
     * directly grant it first.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /** Runs the update check's background work only when a test asks. */
    private final PausedExecutorService background = new PausedExecutorService();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Installed before any activity is built, so the AsyncTask the update check executes lands
        // in the paused executor and waits for runAll.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    private static void idle() {
        // One second of main-looper time runs the work clicks post, along with short animations,
        // before results are checked.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /**
     * Lets the drawer slide: it moves on each frame drawn.
     */
    private static void drawFrames(Activity activity) {
        // Forty 16 ms frames give the drawer about 640 ms. The 1×1 canvas is enough because the
        // drawn pixels are never read.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private static Intent clickForIntent(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        // Returns the next started activity and removes it from the shadow's queue, or null if the
        // click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent clickInDialog(Activity activity, int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must still be showing. A dismissed dialog left as the latest one fails here
        // rather than at the click.
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensWithItsViewsAndTheFallbackAdAndAsksForNotificationsOnce() throws Exception {
        // With notifications reported as off, the screen shows a prompt whose submit button opens
        // the app's notification settings.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        LoadActivity activity = StartProgram.start(new Intent(app, LoadActivity.class));
        // The three entry buttons and ad_error, the ad fallback, are all shown, while the loading
        // view and the ad layout stay gone.
        for (int id : new int[]{R.id.slideshow_layout, R.id.add_layout, R.id.edit_video_layout, R.id.ad_error}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.ad_loading).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.load_ad_layout).getVisibility());
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));

        Intent settings = clickInDialog(activity, R.id.submit_button);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // Accepting stores 1077 under last_noti_check_version. A second LoadActivity built after
        // ShadowDialog.reset then shows no dialog, so the prompt does not repeat once that value
        // is stored.
        assertEquals(1077, PrefUtils.getInt("last_noti_check_version", 0));
        ShadowDialog.reset();
        Robolectric.buildActivity(LoadActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void drawerItemsAndTheAdFallbackOpenWhatTheyName() {
        // The terms and privacy URLs come from these system properties, which lets the intents
        // below be checked against known values. The properties stay set for later tests in the
        // same JVM.
        System.setProperty("slideshow.terms.url", "http://127.0.0.1/terms");
        System.setProperty("slideshow.privacy.url", "http://127.0.0.1/privacy");
        LoadActivity activity = Robolectric.buildActivity(LoadActivity.class).setup().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.iv_menu).performClick();
        // The drawer slides over several drawn frames, and drawFrames lets it finish opening
        // before isDrawerOpen is checked. The same holds for closing.
        drawFrames(activity);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        activity.findViewById(R.id.iv_close).performClick();
        drawFrames(activity);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        // These drawer items first show a dialog. The intent returned by the drawer click itself
        // is ignored, and the dialog button's intent is checked for the store listing's package
        // id.
        clickForIntent(activity, R.id.drawer_photo_collage);
        assertTrue(clickInDialog(activity, R.id.download_button).getDataString().endsWith("id=com.zentertain.photocollage"));
        clickForIntent(activity, R.id.drawer_photo_editor);
        assertTrue(clickInDialog(activity, R.id.download_button).getDataString().endsWith("id=com.zentertain.photoeditor"));
        clickForIntent(activity, R.id.drawer_rate);
        // Rate opens the store listing of this app's own package.
        assertTrue(clickInDialog(activity, R.id.rate_button).getDataString().endsWith("id=com.ralsato.slideshow"));

        Intent terms = clickForIntent(activity, R.id.drawer_term);
        assertEquals(WebActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("http://127.0.0.1/terms", terms.getStringExtra("url"));
        assertEquals("http://127.0.0.1/privacy", clickForIntent(activity, R.id.drawer_privacy).getStringExtra("url"));

        Intent mail = clickForIntent(activity, R.id.drawer_contact_us);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(activity.getString(R.string.contact_email_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail body includes Build.MODEL.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(Build.MODEL));
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, clickForIntent(activity, R.id.drawer_noti_access).getAction());

        // The ad fallback opens a store page for another package, with a referrer parameter in its
        // query.
        Intent market = clickForIntent(activity, R.id.ad_error);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getDataString().contains("id=com.prirovik.videoeditor.funimate&referrer="));
    }

    @Test
    public void grantedStoragePermissionOpensThePickersAndThePickedVideoGoesToTrim() {
        // With the permission granted up front, each button starts its picker directly instead of
        // asking.
        shadowOf(app).grantPermissions(STORAGE);
        LoadActivity activity = Robolectric.buildActivity(LoadActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.slideshow_layout).performClick();
        ShadowActivity.IntentForResult photos = shadow.getNextStartedActivityForResult();
        assertEquals(PhotoActivity.class.getName(), photos.intent.getComponent().getClassName());
        // Both the slideshow and the add buttons start the photo picker with request code 2. The
        // slideshow button also passes FIT_TYPE 1.
        assertEquals(2, photos.requestCode);
        assertEquals(1, photos.intent.getIntExtra("FIT_TYPE", 0));
        activity.findViewById(R.id.add_layout).performClick();
        assertEquals(2, shadow.getNextStartedActivityForResult().requestCode);

        activity.findViewById(R.id.edit_video_layout).performClick();
        ShadowActivity.IntentForResult videos = shadow.getNextStartedActivityForResult();
        assertEquals(VideosActivity.class.getName(), videos.intent.getComponent().getClassName());
        // receiveResult delivers the picker's answer to onActivityResult. The VIDEO_PATH is
        // forwarded to TrimActivity inside a MyVideo, with request code 5.
        shadow.receiveResult(videos.intent, Activity.RESULT_OK, new Intent().putExtra("VIDEO_PATH", "/sdcard/a.avi"));
        ShadowActivity.IntentForResult trim = shadow.getNextStartedActivityForResult();
        assertEquals(TrimActivity.class.getName(), trim.intent.getComponent().getClassName());
        assertEquals(5, trim.requestCode);
        assertEquals("/sdcard/a.avi", ((MyVideo) trim.intent.getSerializableExtra("MY_VIDEO")).getVideoFilePath());
    }

    @Test
    public void storagePermissionDeniedForGoodLeadsToTheSettingsAndRationaleExplainsBeforeAsking() {
        LoadActivity activity = Robolectric.buildActivity(LoadActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.slideshow_layout).performClick();
        // Without a grant, the click asks for storage with request code 101 instead of opening a
        // picker.
        assertEquals(101, shadow.getLastRequestedPermission().requestCode);
        // A denial with no rationale pending is answered by a dialog whose positive button opens
        // the app's details settings.
        activity.onRequestPermissionsResult(101, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = clickInDialog(activity, R.id.positive_btn);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        LoadActivity second = Robolectric.buildActivity(LoadActivity.class).setup().get();
        // With a rationale pending, the click first shows an explanatory dialog and requests
        // nothing until its positive button is pressed.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        second.findViewById(R.id.edit_video_layout).performClick();
        assertNull(shadowOf(second).getLastRequestedPermission());
        clickInDialog(second, R.id.positive_btn);
        assertEquals(101, shadowOf(second).getLastRequestedPermission().requestCode);
        second.onRequestPermissionsResult(101, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The grant resumes the tapped action, here the video picker with request code 4.
        assertEquals(4, shadowOf(second).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void fromExtrasOfTheSaveScreenReopenTheirPickers() {
        shadowOf(app).grantPermissions(STORAGE);
        ActivityController<LoadActivity> controller = Robolectric.buildActivity(LoadActivity.class).setup();
        ShadowActivity shadow = shadowOf(controller.get());
        // newIntent delivers each intent to the running activity's onNewIntent. FROM_PHOTO_VIDEO
        // reopens the photo picker, FROM_EFFECT_VIDEO reopens the videos picker, and an intent
        // without FROM starts nothing.
        controller.newIntent(new Intent(app, LoadActivity.class).putExtra("FROM", "FROM_PHOTO_VIDEO"));
        assertEquals(PhotoActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
        controller.newIntent(new Intent(app, LoadActivity.class).putExtra("FROM", "FROM_EFFECT_VIDEO"));
        assertEquals(VideosActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
        controller.newIntent(new Intent(app, LoadActivity.class));
        assertNull(shadow.getNextStartedActivityForResult());
    }

    /**
     * Runs the update check against the store page showing version (null: the page is missing);
     * returns whether the update dialog showed.
     */
    private boolean checkUpdate(String version) {
        if (version == null) {
            // With no version, the store URL points at a path on a freshly started StubServer
            // where nothing is published, so the check gets no store page.
            System.setProperty("slideshow.store.url", StubServer.start() + "/store/apps/details?id=a.b");
        } else {
            StorePageServer.publish("com.ralsato.slideshow", version);
        }
        // Clears update_version, which holds the date of the last answered check, so each call
        // runs the check as on a new day.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("update_version").commit();
        ShadowDialog.reset();
        Robolectric.buildActivity(LoadActivity.class).setup();
        // runAll returns how many tasks it ran. The activity's creation must have queued exactly
        // one, the update check.
        assertEquals(1, background.runAll());
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The update dialog is recognised by its submit button. Any other dialog, or none, counts
        // as no update shown.
        return dialog != null && dialog.findViewById(R.id.submit_button) != null;
    }

    private String checkedDate() {
        return PreferenceManager.getDefaultSharedPreferences(app).getString("update_version", "");
    }

    @Test
    public void updateCheckShowsANewerVersionAndRunsOnceADayOnceTheStoreAnswered() {
        String today = DateStamp.formatCurrentDate();
        // 2.4.0 shows the update dialog, while 2.3.0 and a version that is not a number do not.
        // Every answered check stores today's date.
        assertTrue(checkUpdate("2.4.0"));
        assertEquals(today, checkedDate());
        assertFalse(checkUpdate("2.3.0"));
        assertEquals(today, checkedDate());
        assertFalse(checkUpdate("Varies with device"));
        assertEquals(today, checkedDate());
        // The same day the check does not run again.
        Robolectric.buildActivity(LoadActivity.class).setup();
        // update_version already holds today, so a new LoadActivity queues no background task.
        assertFalse(background.hasQueuedTasks());
        // No answer: checked again on the next start.
        assertFalse(checkUpdate(null));
        // The missing page leaves the date empty, so the next start checks again.
        assertEquals("", checkedDate());
    }
}
