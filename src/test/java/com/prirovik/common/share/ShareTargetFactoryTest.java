package com.prirovik.common.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.ralsato.slideshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTargetFactoryTest {

    @Test
    public void listsInstalledTargetsAndSendsTheImageToOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.facebook.orca";
        shadowOf(activity.getPackageManager()).installPackage(messenger);

        ShareTargetFactory factory = new ShareTargetFactory();
        List<ShareTarget> targets = factory.getShareTargets(activity);
        List<Integer> labels = new ArrayList<>();
        for (ShareTarget target : targets) {
            labels.add(target.getLabelRes());
        }
        // Facebook shares through its own dialog and the chooser is always there.
        assertEquals(List.of(R.string.share_messenger, R.string.share_facebook, R.string.share_others), labels);

        factory.shareTo(activity, "/sdcard/collage.jpg", new FacebookShareHandler(), targets.get(0));
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.facebook.orca", send.getPackage());
        assertEquals(Uri.parse("file:///sdcard/collage.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
