/*
 * Describes one soundtrack for a slideshow: its file location, its full length and the chosen
 * start and end in milliseconds, fade flags and a volume that defaults to 100. Clips come from a
 * Music entry, from a bare path, or from createDefault, which first copies a bundled asset onto
 * storage. Once a decoded SoundFile is attached as the timeline, hasEdits and needsTrim report
 * whether the clip differs from the untouched file. scaleToTimeline converts milliseconds into
 * that file's units.
 */
package com.ralsato.slideshow.main.model;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.ralsato.slideshow.R;
import com.ralsato.slideshow.SlideShowApplication;
import com.ralsato.slideshow.StorageFiles;
import com.ralsato.slideshow.sound.SoundFile;
import com.ralsato.slideshow.photo.video.util.AssetCopier;
import com.prirovik.music.beans.Music;

import java.io.File;

public class AudioClip {
    private String name;
    private String filePath;
    private int startTime;
    private int endTime;
    private boolean fadeIn;
    private boolean fadeOut;
    private int volume;
    private int duration;
    private SoundFile timeline;

    public AudioClip() {

    }

    /**
     * Only the path is set here; duration, end and volume stay 0, and the name stays null.
     */
    public AudioClip(String filePath) {
        this.filePath = filePath;
        System.out.println(filePath);

    }

    public static AudioClip createDefault(Context context) {
        AudioClip audioClip = new AudioClip();
        audioClip.filePath = resolveCustomFile(context,"Custom.mp3");
        audioClip.name = context.getResources().getString(R.string.slideshow_music_default);
        // Duration and end share one hard-coded value and start is 0, so the default clip begins
        // untrimmed.
        audioClip.duration = 184242;
        audioClip.startTime = 0;
        audioClip.endTime = 184242;
        audioClip.fadeIn = false;
        audioClip.fadeOut = false;
        audioClip.volume = 100;
        return audioClip;
    }

    // Copies the bundled asset into DCIM/SlideShow; a pending "clear" flag forces a fresh copy once.
    private static String resolveCustomFile(Context context,String fileName) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), File.separator + "SlideShow" );
        File outputFile = new File(folder,fileName);

        // The flag defaults to true and is written false only when an existing file is deleted. If
        // no file exists yet, it stays true, and a later call that finds the file deletes and
        // recopies it.
        boolean clear = PreferenceManager.getDefaultSharedPreferences(SlideShowApplication.appContext).getBoolean("clear",true);
        if(clear) {
            if (outputFile.exists()) {
                System.out.println("delete file");
                PreferenceManager.getDefaultSharedPreferences(SlideShowApplication.appContext).edit().putBoolean("clear", false).commit();
                outputFile.delete();
            }
        }

        if (!outputFile.exists()) {
            AssetCopier.copyAsset(fileName, outputFile, context.getAssets());
        }
        return outputFile.getAbsolutePath();
    }

    public AudioClip(Music music) {
        if(music != null) {
            this.filePath = StorageFiles.getMusicPath(music);
            // The Music duration is a float in seconds, truncated to whole milliseconds, e.g. 3.5
            // becomes 3500; a null Music leaves every field at its default.
            this.duration = (int)(music.getDuration() * 1000.0f);
            this.name = music.getName();
            this.startTime = 0;
            this.endTime = (int)(music.getDuration() * 1000.0f);
            this.volume = 100;
            this.fadeIn = false;
            this.fadeOut = false;
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public int getDuration() {
        return duration;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getName() {
        return name;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public boolean isFadeIn() {
        return fadeIn;
    }

    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public boolean isFadeOut() {
        return fadeOut;
    }

    public void setFadeOut(boolean fadeOut) {
        this.fadeOut = fadeOut;
    }

    public void setTimeline(SoundFile timeline) {
        this.timeline = timeline;
    }

    public SoundFile getTimeline() {
        return timeline;
    }

    /**
     * Without a timeline this reports no edits even if fields changed; otherwise any trim, any
     * fade or a volume other than 100 counts.
     */
    public boolean hasEdits() {
        if(timeline == null) return false;
        return startTime != 0 ||
                endTime != duration ||
                fadeIn ||
                fadeOut ||
                volume != 100;

    }

    /**
     * True unless the clip starts at 0, ends at its full duration and the passed end also equals
     * that duration.
     */
    public boolean needsTrim(int scaledEndTime) {
        if(startTime == 0 && endTime == duration && scaledEndTime == duration)
            return false;
         return true;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("name:").append(name).append("\n");
        builder.append("file path:").append(filePath).append("\n");
        builder.append("fade in:").append(fadeIn).append("\n");
        builder.append("fade out:").append(fadeOut).append("\n");
        builder.append("volume:").append(volume).append("\n");
        builder.append("start:").append(startTime).append("\n");
        builder.append("end:").append(endTime);
        return builder.toString();
    }

    // Converts milliseconds into the sound file's units, rounded to the nearest one.
    public int scaleToTimeline(int time) {
        if(timeline != null) {
            float inSec = time / 1000f;
            // With 44100 samples per second and 1024 samples per frame, 1000 ms gives 44100 / 1024
            // = 43.07, rounded to 43.
            double scaled = (timeline.getSampleRate() * inSec) / timeline.getSamplesPerFrame();
            return (int)(scaled + 0.5);
        }
        // Returns 0 while no timeline is attached.
        return 0;
    }
}
