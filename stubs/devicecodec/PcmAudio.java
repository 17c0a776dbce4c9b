package devicecodec;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Stand-in for the phone's audio decoder and encoder (MediaExtractor, MediaCodec, MediaMuxer),
 * which the JVM host lacks: reads a WAV file (8- or 16-bit PCM), an MP3 (decoded by javazoom's
 * jlayer) or the sound track of a video of MjpegAvi's container into 16-bit PCM, and writes 16-bit
 * PCM as a WAV file. The format is told by the file's first bytes, not by its name.
 */
public final class PcmAudio {
    public final int sampleRate;
    public final int channels;
    /** Interleaved 16-bit samples. */
    public final short[] samples;

    private PcmAudio(int sampleRate, int channels, short[] samples) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.samples = samples;
    }

    /**
     * Throws when the file is none of these.
     */
    public static PcmAudio read(String path) throws IOException {
        // The whole file is read and decoded into one array at once, whereas MediaCodec hands out
        // decoded audio buffer by buffer.
        byte[] data = Files.readAllBytes(new File(path).toPath());
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        if (data.length >= 12 && "RIFF".equals(id(data, 0)) && "WAVE".equals(id(data, 8))) {
            return readWav(b);
        }
        if (data.length >= 12 && "RIFF".equals(id(data, 0)) && "AVI ".equals(id(data, 8))) {
            return readVideo(path);
        }
        // Anything that is not a RIFF WAVE or AVI file is decoded as MP3 and otherwise fails,
        // whereas Android's MediaExtractor and MediaCodec also read other containers and codecs,
        // such as AAC in MP4.
        return readMp3(data, path);
    }

    private static PcmAudio readWav(ByteBuffer b) throws IOException {
        int channels = 0;
        int rate = 0;
        int bits = 0;
        int pos = 12;
        while (pos + 8 <= b.limit()) {
            String id = id(b.array(), pos);
            int size = b.getInt(pos + 4);
            int body = pos + 8;
            if (id.equals("fmt ")) {
                channels = b.getShort(body + 2);
                rate = b.getInt(body + 4);
                bits = b.getShort(body + 14);
            } else if (id.equals("data")) {
                int length = Math.min(size, b.limit() - body);
                if (bits == 8 && channels > 0) {
                    // 8-bit PCM is unsigned.
                    short[] samples = new short[length];
                    for (int i = 0; i < length; i++) {
                        samples[i] = (short) (((b.get(body + i) & 0xff) - 128) << 8);
                    }
                    return new PcmAudio(rate, channels, samples);
                }
                if (bits != 16 || channels <= 0) {
                    throw new IOException("not 8- or 16-bit PCM");
                }
                short[] samples = new short[length / 2];
                b.position(body);
                b.asShortBuffer().get(samples);
                return new PcmAudio(rate, channels, samples);
            }
            pos = body + size + (size & 1);
        }
        throw new IOException("no data chunk");
    }

    private static PcmAudio readVideo(String path) throws IOException {
        try (MjpegAvi.Reader video = new MjpegAvi.Reader(path)) {
            if (!video.hasAudio()) {
                throw new IOException("no sound track: " + path);
            }
            byte[] pcm = video.readAudio();
            short[] samples = new short[pcm.length / 2];
            ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
            return new PcmAudio(video.getSampleRate(), video.getChannels(), samples);
        }
    }

    private static PcmAudio readMp3(byte[] data, String path) throws IOException {
        Bitstream in = new Bitstream(new ByteArrayInputStream(data));
        Decoder decoder = new Decoder();
        short[] samples = new short[1 << 16];
        int count = 0;
        try {
            Header header;
            while ((header = in.readFrame()) != null) {
                SampleBuffer out = (SampleBuffer) decoder.decodeFrame(header, in);
                if (count + out.getBufferLength() > samples.length) {
                    samples = Arrays.copyOf(samples, Math.max(samples.length * 2, count + out.getBufferLength()));
                }
                System.arraycopy(out.getBuffer(), 0, samples, count, out.getBufferLength());
                count += out.getBufferLength();
                in.closeFrame();
            }
        } catch (JavaLayerException e) {
            throw new IOException("cannot decode " + path, e);
        }
        if (count == 0) {
            throw new IOException("not a sound file: " + path);
        }
        return new PcmAudio(decoder.getOutputFrequency(), decoder.getOutputChannels(), Arrays.copyOf(samples, count));
    }

    public static void writeWav(File out, short[] samples, int sampleRate, int channels) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put(bytes("RIFF")).putInt(36 + samples.length * 2).put(bytes("WAVEfmt ")).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                .putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                .put(bytes("data")).putInt(samples.length * 2);
        b.asShortBuffer().put(samples);
        Files.write(out.toPath(), b.array());
    }

    private static String id(byte[] data, int offset) {
        return new String(data, offset, 4, StandardCharsets.US_ASCII);
    }

    private static byte[] bytes(String id) {
        return id.getBytes(StandardCharsets.US_ASCII);
    }
}
