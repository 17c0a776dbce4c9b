package com.ralsato.slideshow.preview.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsato.slideshow.preview.adapter.ShareAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareRowsTest {

    @Test
    public void aRowSendsTheVideoToItsAppOrOpensItsStorePage() throws Exception {
        // The rows share from the save screen.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(screen.getPackageManager()).installPackage(whatsApp);
        File video = new File(screen.getFilesDir(), "video.mp4");
        video.createNewFile();

        // The row list once the video is saved.
        RecyclerView rows = new RecyclerView(screen);
        rows.setLayoutManager(new LinearLayoutManager(screen, LinearLayoutManager.HORIZONTAL, false));
        ShareAdapter adapter = new ShareAdapter();
        rows.setAdapter(adapter);
        adapter.updateShareList(ShareOptions.Companion.buildOptions(screen, false, true));
        adapter.setFilePath(video.getPath());
        rows.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 2000, 200);

        rows.getChildAt(3).performClick();
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.ralsato.slideshow.FileProvider", stream.getAuthority());

        // Messenger is not installed.
        rows.getChildAt(5).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.orca"),
                shadowOf(screen).getNextStartedActivity().getData());
    }
}
