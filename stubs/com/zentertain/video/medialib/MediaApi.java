package com.zentertain.video.medialib;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

import devicecodec.MjpegAvi;

/**
 * Stand-in for the maker's native media library (not served), working on the container of the
 * codec stand-in (devicecodec.MjpegAvi).
 */
public class MediaApi {
    private static final String TAG = "MediaApi";

    /**
     * Writes the first frame of the video as a JPEG file at thumbPath.
     */
    public void getVideoThumb(String videoPath, String thumbPath) {
        try (MjpegAvi.Reader reader = new MjpegAvi.Reader(videoPath)) {
            if (reader.getFrameCount() > 0) {
                try (FileOutputStream out = new FileOutputStream(thumbPath)) {
                    out.write(reader.readFrame(0));
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "no thumbnail for " + videoPath, e);
        }
    }

    /**
     * Null when the file is no video.
     */
    public MediaInfo getMediaInfo(String videoPath) {
        try (MjpegAvi.Reader reader = new MjpegAvi.Reader(videoPath)) {
            return new MediaInfo(reader.getFrameCount() / (double) reader.getFrameRate(), reader.hasAudio());
        } catch (IOException e) {
            return null;
        }
    }
}
