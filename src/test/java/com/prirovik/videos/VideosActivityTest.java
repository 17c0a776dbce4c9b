/*
 * Checks that VideosActivity lists the videos its MediaStore query returns, drops paths whose
 * files are missing, and returns the clicked one as its result. MediaRows feeds the query two
 * paths, and only the second file is created. The list fills asynchronously, so the test polls
 * while idling the main looper.
 */
package com.prirovik.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import com.ralsato.slideshow.MediaRows;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.StartProgram;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideosActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void returnsThePickedVideoAndSkipsGoneFiles() throws Exception {
        String video = folder.newFile("clip.mp4").getPath();
        // gone.mp4 is never created, so it is the path the activity must skip.
        MediaRows.set(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, folder.getRoot() + "/gone.mp4", video);
        VideosActivity activity = StartProgram.start(new Intent(RuntimeEnvironment.getApplication(), VideosActivity.class));
        ListView list = activity.findViewById(R.id.videos_list);
        // Waits up to 500 × 10 ms for the adapter to receive rows.
        for (int i = 0; i < 500 && list.getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getCount());
        // The list shows the file name. The result below carries the full path.
        assertEquals("clip.mp4", list.getItemAtPosition(0));

        shadowOf(list).performItemClick(0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The picked path is returned under the extra "VIDEO_PATH" with RESULT_OK, and the
        // activity finishes.
        assertEquals(video, shadowOf(activity).getResultIntent().getStringExtra("VIDEO_PATH"));
    }
}
