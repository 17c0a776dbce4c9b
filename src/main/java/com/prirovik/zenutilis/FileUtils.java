/*
 * Recursively deletes a folder's contents, and the folder itself when asked; the result of each
 * single delete is not checked.
 */
package com.prirovik.zenutilis;

import java.io.File;

public class FileUtils {

    /**
     * Deletes everything below the folder, and the folder itself when removeRoot is set.
     */
    public static void deleteFiles(String folder, boolean removeRoot) {
        File root = new File(folder);
        File[] files = root.listFiles();
        // listFiles gives null when the path is not a readable directory, so nothing below it is
        // deleted.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Subfolders are always removed after their contents, because a directory must
                    // be empty to be deleted.
                    deleteFiles(file.getAbsolutePath(), true);
                } else {
                    file.delete();
                }
            }
        }
        if (removeRoot) {
            root.delete();
        }
    }
}
