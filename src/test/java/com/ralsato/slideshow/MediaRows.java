/*
 * Registers a cursor on Robolectric's shadow content resolver so the app's queries of the given
 * URI get one row per path.
 */
package com.ralsato.slideshow;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;

/**
 * Gives the app's MediaStore queries of uri these file paths as their one column, DATA.
 */
public final class MediaRows {

    public static void set(Uri uri, String... paths) {
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, new BaseCursor() {
            // The row index starts before the first row, and each moveToNext advances it once. No
            // method resets it, so the cursor can be walked only once.
            private int row = -1;

            @Override
            public boolean moveToNext() {
                return ++row < paths.length;
            }

            @Override
            public int getColumnIndex(String column) {
                // Every column name maps to index 0, and getString ignores its argument.
                return 0;
            }

            @Override
            public String getString(int column) {
                // Calling getString before moveToNext, or after it has returned false, indexes
                // outside paths and throws.
                return paths[row];
            }

            @Override
            public void close() {
            }

        });
    }
}
