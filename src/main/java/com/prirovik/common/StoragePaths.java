/*
 * Holds the absolute path of the SlideshowImage folder under external storage.
 */
package com.prirovik.common;

import android.os.Environment;

public class StoragePaths {

    public static final String slideshowDir = Environment.getExternalStorageDirectory().toString() + "/SlideshowImage";

}
