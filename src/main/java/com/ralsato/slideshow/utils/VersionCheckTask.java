/*
 * Scrapes a store web page off the main thread for the text beside a "Current Version" label and
 * passes it to a listener on the main thread. doInBackground and onPostExecute hand off to
 * overridable protected methods, so the fetch and the notification can be replaced separately. The
 * result is an empty string when the page cannot be fetched or the label is absent.
 */
package com.ralsato.slideshow.utils;

import android.os.AsyncTask;

import com.prirovik.zenad.ad.DebugLog;

import java.io.IOException;

public class VersionCheckTask extends AsyncTask<Void, Void, String> {

    private UpdateListener listener;

    public VersionCheckTask(UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        return fetchLatestVersion(params);
    }

    protected String fetchLatestVersion(Void... params) {
        String newestVersion = "";

        // The store page address is a setting; see README.
        String url = System.getProperty("slideshow.store.url", "https://play.google.com/store/apps/details?id=com.ralsato.slideshow&hl=en");

        try {
            // A request with no response within the 3000 ms timeout ends in an IOException, which
            // leaves the empty result.
            org.jsoup.nodes.Document doc = org.jsoup.Jsoup.connect(url)
                    .timeout(3000)
                    .referrer("http://www.google.com")
                    .get();

            if (doc!=null){
                // Each match's siblings overwrite the result in turn, so the text returned is that
                // of the last sibling of the last match.
                for (org.jsoup.nodes.Element currentVersion:doc.getElementsContainingOwnText("Current Version")){
                    if (currentVersion.siblingElements() != null) {
                        for (org.jsoup.nodes.Element currentVersionString:currentVersion.siblingElements()){
                            newestVersion = currentVersionString.text();
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        DebugLog.log("newest app version "+newestVersion);

        return newestVersion;
    }

    @Override
    protected void onPostExecute(String newestVersion) {
        notifyListener(newestVersion);
    }

    protected void notifyListener(String newestVersion) {
        // Runs on the main thread when reached through onPostExecute. With a null listener the
        // result goes unused.
        super.onPostExecute(newestVersion);
        if (listener != null) {
            listener.onUpdate(newestVersion);
        }
    }

    public interface UpdateListener {

        void onUpdate(String newestVersion);
    }
}
