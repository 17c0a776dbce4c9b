/*
 * Scans the device's images with PhotoScanner on a background thread and hands the results to the
 * inherited DataLoader methods on the main thread. Only the first startLoad call starts a scan,
 * because loadThread is set and never cleared.
 */
package com.quatatro.common.photo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.prirovik.videos.data.loader.DataLoader;

import java.util.ArrayList;

/**
 * 用来异步获取图片
 */

public class PhotoLoadTask extends DataLoader<Photo> {
    private Context context;
    private Thread loadThread;

    public PhotoLoadTask(Context context) {
        this.context = context;
    }

    @Override
    protected void startLoad() {
        if (loadThread == null) {
            // The Handler is bound to the main Looper, so clear and addAll run on the UI thread
            // whatever thread calls startLoad.
            final Handler handler = new Handler(Looper.getMainLooper());
            loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    PhotoScanner scanner = new PhotoScanner();
                    final ArrayList<Photo> localPhotos = scanner.queryImages(context);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // clear and addAll run in the same main-thread message, so no other
                            // main-thread work runs between the two calls.
                            clear();
                            addAll(localPhotos);
                        }
                    });
                }
            }) {

            };
            loadThread.start();
        }
    }
}
