/*
 * Tests that a MusicAudioPresenter for one category loads its list in pages and reports through
 * AudioLoadView callbacks whether more pages remain. Recorder turns each callback into a string so
 * the whole sequence can be compared at once. Its await method polls while idling the main looper,
 * because the callbacks are delivered there. Each load must finish before the next one starts, and
 * a load after the last page must add no callbacks at all.
 */
package com.prirovik.music.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prirovik.http.HttpError;
import com.prirovik.music.beans.AudioCategory;
import com.prirovik.music.models.AudioList;
import com.prirovik.music.views.AudioLoadView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.MusicServer;

@RunWith(RobolectricTestRunner.class)
public class AudioListPresenterTest {

    /** Records the callbacks as "start", "loaded N", "finished N", "failed". */
    private static class Recorder implements AudioLoadView {
        final List<String> calls = new ArrayList<>();

        public void onAudioLoadStart() {
            calls.add("start");
        }

        public void onAudiosLoaded(AudioList list) {
            calls.add("loaded " + list.size());
        }

        public void onAudioLoadFinished(AudioList list) {
            calls.add("finished " + list.size());
        }

        public void onAudioLoadFailed(AudioList list, HttpError error) {
            calls.add("failed");
        }

        /**
         * Polls up to 200 times, 25 ms apart (about 5 s), until count callbacks have been
         * recorded. Each round idles the main looper so that posted callbacks run. On timeout it
         * returns without failing, and the final assertion then catches the short list.
         */
        void await(int count) throws InterruptedException {
            for (int i = 0; i < 200 && calls.size() < count; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Test
    public void moodListPagesThroughTheCatalogue() throws Exception {
        MusicServer.start();
        Recorder mood = new Recorder();
        AudioListPresenter happy = new MusicAudioPresenter(new AudioCategory("1", "Happy"), mood);
        happy.load();
        mood.await(3);
        assertTrue(happy.hasMore());
        happy.load();
        mood.await(6);
        assertFalse(happy.hasMore());
        // With hasMore false this load must record nothing, which the exact list below checks. The
        // sizes 10 and then 12 show that the list passed to the callbacks accumulates across
        // pages.
        happy.load();
        assertEquals(List.of("start", "loaded 10", "finished 10", "start", "loaded 12", "finished 12"), mood.calls);
    }
}
