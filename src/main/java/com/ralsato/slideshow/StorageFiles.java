/*
 * Builds paths under a slideshow folder on external storage, creating the folder again on every
 * request, and deletes mp3 files from a folder. Temp and thumbnail paths keep only the source
 * file's name, so two sources with the same name in different folders map to the same file.
 */
package com.ralsato.slideshow;

import android.os.Environment;
import android.text.TextUtils;

import com.prirovik.music.beans.Audio;

import java.io.File;

/**
 * The app's folders on external storage: slideshow/temp, slideshow/music, slideshow/thumb and
 * slideshow/record.
 */
public class StorageFiles {

    /**
     * The result of mkdirs is not checked: the folder is returned whether or not it now exists,
     * and an existing folder is left as it is.
     */
    private static File dir(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "slideshow/" + name);
        dir.mkdirs();
        return dir;
    }

    public static String getTempFilePath(String sourcePath) {
        // Only the last path part is kept, so /a/b/pic.jpg becomes slideshow/temp/pic.jpg under
        // external storage.
        return new File(dir("temp"), new File(sourcePath).getName()).getAbsolutePath();
    }

    public static String getMusicDir() {
        return dir("music").getAbsolutePath();
    }

    /**
     * Where a picked track lives: a catalogue track in the music folder under its media name, a
     * device track at its own path.
     */
    public static String getMusicPath(Audio music) {
        // An empty or null media name marks a device track, and its path is then taken from
        // getDownloadUrl.
        if (TextUtils.isEmpty(music.getMedia())) {
            return music.getDownloadUrl();
        }
        return new File(getMusicDir(), music.getMedia()).getAbsolutePath();
    }

    public static File getRecordDir() {
        return dir("record");
    }

    public static String getThumbPath(String videoPath) {
        // The .jpg is appended, not swapped in: clip.mp4 gives clip.mp4.jpg.
        return new File(dir("thumb"), new File(videoPath).getName() + ".jpg").getAbsolutePath();
    }

    public static String createTimestamp() {
        // Milliseconds since the epoch as digits; two calls in the same millisecond give the same
        // text.
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Deletes the .mp3 files of the folder, and the folder itself when removeRoot is set and it is
     * then empty.
     */
    public static void deleteMp3Files(String folder, boolean removeRoot) {
        File root = new File(folder);
        // listFiles gives null when the folder is missing or is not a directory, and then nothing
        // is deleted.
        File[] files = root.listFiles();
        if (files != null) {
            for (File file : files) {
                // The match is case-sensitive, so SONG.MP3 stays, and subfolders are not entered.
                if (file.isFile() && file.getName().endsWith(".mp3")) {
                    file.delete();
                }
            }
        }
        if (removeRoot) {
            // File.delete removes only an empty directory, so the folder stays when anything
            // besides the mp3 files was in it.
            root.delete();
        }
    }
}
