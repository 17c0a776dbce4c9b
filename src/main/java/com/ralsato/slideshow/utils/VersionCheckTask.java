package com.ralsato.slideshow.utils;

import android.os.AsyncTask;

import com.prirovik.common.log.DebugLog;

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

    /**
     * Returns "" when the request throws IOException or nothing matches. Each inner element
     * overwrites newestVersion, so the last one visited is returned.
     */
    protected String fetchLatestVersion(Void... params) {
        String newestVersion = "";

        String url = "https://play.google.com/store/apps/details?id=com.ralsato.slideshow&hl=en";

        try {
            org.c.c.g_2 doc = org.c.c_2.a(url)
                    .a(3000)
                    .b("http://www.google.com")
                    .a();

            if (doc!=null){
                for (org.c.c.i currentVersion:doc.g("Current Version")){
                    if (currentVersion.y() != null) {
                        for (org.c.c.i currentVersionString:currentVersion.y()){
                            newestVersion = currentVersionString.C();
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        DebugLog.print("newest app version "+newestVersion);

        return newestVersion;
    }

    @Override
    protected void onPostExecute(String newestVersion) {
        notifyListener(newestVersion);
    }

    protected void notifyListener(String newestVersion) {
        super.onPostExecute(newestVersion);
        // The listener may be null, and the result is then dropped.
        if (listener != null) {
            listener.onUpdate(newestVersion);
        }
    }

    public interface UpdateListener {

        void onUpdate(String newestVersion);
    }
}
