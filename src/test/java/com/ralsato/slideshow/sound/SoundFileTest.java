/*
 * Decodes the app's default MP3 with SoundFile, checks the frame maths against AudioClip's
 * timeline, and checks that writeFile loops a frame range to fill a longer length and fails when
 * there is no sound to write.
 */
package com.ralsato.slideshow.sound;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ralsato.slideshow.main.model.AudioClip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SoundFileTest {

    @Test
    public void theDefaultMusicDecodesAndATrimmedRangeIsWrittenLooped() throws Exception {
        AudioClip clip = AudioClip.createDefault(RuntimeEnvironment.getApplication());
        assertTrue(clip.getFilePath().endsWith("SlideShow/Custom.mp3"));
        SoundFile mp3 = SoundFile.create(clip.getFilePath());
        // scaleToTimeline converts with the timeline set here, so this call must come first.
        clip.setTimeline(mp3);
        assertEquals(22050, mp3.getSampleRate());
        // 2 s at 22050 Hz is about 38 frames of 1152 samples; 1000 ms is 19.1 frames.
        assertTrue(mp3.getNumFrames() >= 38);
        assertEquals(19, clip.scaleToTimeline(1000));

        // Frames 10..19 repeated up to 25 frames, as the export asks for a timeline longer than the clip.
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "trimmed.mp3");
        // Start 10, count 10 and total 25 produce the source's frames 10 to 19, then 10 to 19
        // again, then 10 to 14.
        mp3.writeFile(out, 10, 10, 25);
        SoundFile trimmed = SoundFile.create(out.getPath());
        assertEquals(25, trimmed.getNumFrames());
        int[] gains = trimmed.getFrameGains();
        // Frame gains are compared as a fingerprint of frame content.
        assertArrayEquals(Arrays.copyOfRange(mp3.getFrameGains(), 10, 20), Arrays.copyOfRange(gains, 0, 10));
        // Every output frame equals the one ten places later, which proves the ten-frame loop
        // repeats.
        assertArrayEquals(Arrays.copyOfRange(gains, 0, 15), Arrays.copyOfRange(gains, 10, 25));
    }

    @Test
    public void noSoundFailsSoTheCallerFallsBack() throws Exception {
        File text = File.createTempFile("notes", ".mp3");
        Files.write(text.toPath(), "no sound here".getBytes());
        assertThrows(java.io.IOException.class, () -> SoundFile.create(text.getPath()));

        // A range past the file's end (the default clip claims 184 s) holds no sound.
        SoundFile mp3 = SoundFile.create(AudioClip.createDefault(RuntimeEnvironment.getApplication()).getFilePath());
        // At about 19 frames a second, as scaleToTimeline(1000) gives, frame 5000 falls near 263
        // s, past the clip's 184 s.
        assertThrows(java.io.IOException.class, () -> mp3.writeFile(text, 5000, 10, 10));
    }
}
