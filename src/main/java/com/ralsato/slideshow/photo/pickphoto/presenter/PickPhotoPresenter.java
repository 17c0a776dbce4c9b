/*
 * Loads photos in the background with a PhotoLoadTask and hands the list to a PickPhotoCallback.
 * The presenter is the task's listener: start runs the task, stop cancels it, and completion posts
 * the task's data to the callback.
 */
package com.ralsato.slideshow.photo.pickphoto.presenter;

import android.content.Context;
import android.os.Handler;

import com.quatatro.common.photo.PhotoLoadTask;
import com.ralsato.slideshow.photo.pickphoto.callback.PickPhotoCallback;
import com.prirovik.videos.util.task.Task;

public class PickPhotoPresenter implements Task.Listener {
    private PickPhotoCallback listener;
    private PhotoLoadTask loader;
    private Handler handler;

    public PickPhotoPresenter(Context context, PickPhotoCallback listener) {
        this.listener = listener;
        loader = new PhotoLoadTask(context);
        loader.setListener(this);

        // No looper is given, so the handler is bound to the looper of the thread that constructs
        // the presenter, and the callback runs on that thread.
        handler = new Handler();
    }

    public void start() {
        loader.start();
    }

    public void stop() {
        loader.cancel();
    }

    @Override
    public void onCompleted(Task task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPhotosLoaded(loader.getData());
            }
        });
    }

    @Override
    public void onStarted(Task task) {

    }

    @Override
    public void onCancelled(Task task) {

    }
}
