package com.prirovik.zenutilis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntentsTest {

    @Test
    public void helpersSendTheIntentsTheirCallersExpect() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MailUtils.sendMail(activity, new String[]{}, "Subject", "Body");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto: Subject Body", mail.getDataString() + " "
                + mail.getStringExtra(Intent.EXTRA_SUBJECT) + " " + mail.getStringExtra(Intent.EXTRA_TEXT));

        NotificationAccess.openSettings(activity);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals("com.ralsato.slideshow", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        ArrayList<Uri> files = new ArrayList<>(List.of(Uri.parse("content://x/v.mp4")));
        EmailUtils.sendEmail(activity, "video/mp4", "Title", "", "", "", files);
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4 Title", email.getType() + " " + email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(files, email.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }
}
