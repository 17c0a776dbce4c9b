package com.zentertain.video.medialib;

import java.io.IOException;

import devicecodec.MjpegAvi;

/**
 * Stand-in for the maker's native media library (not served): cuts a part of a video of the codec
 * stand-in's container into a new file, pictures and sound.
 */
public class Mp4Convertor {

    /**
     * start and length in seconds.
     */
    public void convert(String src, String dst, double start, double length) throws IOException {
        try (MjpegAvi.Reader in = new MjpegAvi.Reader(src);
             MjpegAvi.Writer out = new MjpegAvi.Writer(dst, in.getWidth(), in.getHeight(), in.getFrameRate())) {
            int end = Math.min(in.getFrameCount(), (int) Math.round((start + length) * in.getFrameRate()));
            for (int i = (int) Math.round(start * in.getFrameRate()); i < end; i++) {
                out.writeFrame(in.readFrame(i));
            }
            if (in.hasAudio()) {
                out.setAudioFormat(in.getSampleRate(), in.getChannels());
                byte[] pcm = in.readAudio();
                int block = in.getChannels() * 2;
                int from = (int) Math.min(pcm.length, Math.round(start * in.getSampleRate()) * block);
                int to = (int) Math.min(pcm.length, Math.round((start + length) * in.getSampleRate()) * block);
                out.writeAudio(pcm, from, to - from);
            }
        }
    }
}
