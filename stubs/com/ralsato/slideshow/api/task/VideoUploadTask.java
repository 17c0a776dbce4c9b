package com.ralsato.slideshow.api.task;

import com.ralsato.slideshow.api.beans.MyVideo;

/**
 * Stand-in for the task that reports a video to the maker's video service (the code names no
 * address for it): there is no service, so execute sends nothing.
 */
public class VideoUploadTask {
    private final MyVideo video;

    public VideoUploadTask(MyVideo video) {
        this.video = video;
    }

    public void execute() {
    }
}
