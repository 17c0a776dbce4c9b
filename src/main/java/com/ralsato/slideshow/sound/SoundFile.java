/*
 * Wraps the codec's decoded 16-bit samples and, once during construction, reduces every frame of
 * 1152 samples per channel to one root-mean-square gain for the waveform. create is the only way
 * in. The getters expose the rate, the frame size, the frame count and the gain array. writeFile
 * cuts a frame range out of the same samples and repeats it into a WAV file of the requested
 * length.
 */
package com.ralsato.slideshow.sound;

import java.io.File;
import java.io.IOException;

import devicecodec.PcmAudio;

/**
 * A decoded sound file: 16-bit PCM cut into frames of 1152 samples per channel, with each frame's
 * gain for the waveform. Decoding and writing are the phone codec's work (devicecodec.PcmAudio).
 */
public class SoundFile {
    private static final int SAMPLES_PER_FRAME = 1152;

    private final PcmAudio audio;
    private final int[] frameGains;

    private SoundFile(PcmAudio audio) {
        this.audio = audio;
        int frameLength = SAMPLES_PER_FRAME * audio.channels;
        // Ceiling division keeps a short last frame. For stereo, a frame is 2304 samples, so 5000
        // samples give (5000 + 2303) / 2304 = 3 frames, and the last one holds 392 samples.
        frameGains = new int[(audio.samples.length + frameLength - 1) / frameLength];
        for (int frame = 0; frame < frameGains.length; frame++) {
            // Root mean square of the frame's samples.
            int start = frame * frameLength;
            int end = Math.min(start + frameLength, audio.samples.length);
            double sum = 0;
            for (int i = start; i < end; i++) {
                // Summing the squares in a double keeps a long frame's total from overflowing an
                // int.
                sum += audio.samples[i] * (double) audio.samples[i];
            }
            // Dividing by this frame's own length averages the short last frame correctly; end -
            // start is never zero, because frame is always below the frame count.
            frameGains[frame] = (int) Math.sqrt(sum / (end - start));
        }
    }

    /**
     * Throws when the file cannot be read or is no sound.
     */
    public static SoundFile create(String path) throws IOException {
        return new SoundFile(PcmAudio.read(path));
    }

    public int getSampleRate() {
        return audio.sampleRate;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    public int getNumFrames() {
        return frameGains.length;
    }

    /**
     * Returns the internal array itself, so a caller's writes show in later reads.
     */
    public int[] getFrameGains() {
        return frameGains;
    }

    /**
     * Writes totalFrames frames as a WAV file: the numFrames frames from startFrame, repeated as the
     * editor's preview loops the clip. Throws when the range holds no sound.
     */
    public void writeFile(File outputFile, int startFrame, int numFrames, int totalFrames) throws IOException {
        int frameLength = SAMPLES_PER_FRAME * audio.channels;
        int from = Math.min(startFrame * frameLength, audio.samples.length);
        // For stereo with startFrame 10, numFrames 5 and totalFrames 12: from = 23040, length =
        // 11520 and out holds 27648 samples. The copies land at 0, 11520 and 23040, and the last
        // copy is cut to 4608 samples.
        int length = Math.min(numFrames * frameLength, audio.samples.length - from);
        if (from < 0 || length <= 0 || totalFrames <= 0) {
            throw new IOException("no sound in frames " + startFrame + "+" + numFrames);
        }
        short[] out = new short[totalFrames * frameLength];
        for (int i = 0; i < out.length; i += length) {
            System.arraycopy(audio.samples, from, out, i, Math.min(length, out.length - i));
        }
        PcmAudio.writeWav(outputFile, out, audio.sampleRate, audio.channels);
    }
}
