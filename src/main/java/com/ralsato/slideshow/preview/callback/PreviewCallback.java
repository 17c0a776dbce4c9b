/*
 * Lets a screen hear when a music merge starts and how it ends, with the resulting video.
 */
package com.ralsato.slideshow.preview.callback;

import com.ralsato.slideshow.api.beans.MyVideo;

/**
 * A screen told about a music merge: it started, then it finished with the merged video.
 */
public interface PreviewCallback {

    void onProcessStart();

    void onProcessFinish(boolean result, MyVideo video);
}
