/*
 * Declares the exporter's three notifications; the merged video arrives together with its success
 * flag in onMergeFinished.
 */
package com.ralsato.slideshow.preview.view;

import com.ralsato.slideshow.api.beans.MyVideo;

/**
 * An exporter told about the music merge of its video: it started, then it finished with the
 * merged video.
 */
public interface PreviewCallback {

    void onStart();

    void onMergeFinished(boolean success, MyVideo video);

    void onStop();
}
