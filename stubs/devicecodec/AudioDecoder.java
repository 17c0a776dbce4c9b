package devicecodec;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Stand-in for the phone's audio decoder (MediaExtractor + MediaCodec), which the JVM host lacks:
 * decodes a WAV file (through javax.sound) or an MP3 file (through JLayer) to 16-bit
 * little-endian PCM, channels interleaved.
 */
public final class AudioDecoder {
    public final int sampleRate;
    public final int channels;
    public final byte[] pcm;

    private AudioDecoder(int sampleRate, int channels, byte[] pcm) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.pcm = pcm;
    }

    public static AudioDecoder decode(String path) throws IOException {
        try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(path))) {
            AudioFormat source = in.getFormat();
            AudioFormat pcm16 = new AudioFormat(source.getSampleRate(), 16, source.getChannels(), true, false);
            try (AudioInputStream converted = AudioSystem.getAudioInputStream(pcm16, in)) {
                return new AudioDecoder((int) source.getSampleRate(), source.getChannels(), converted.readAllBytes());
            }
        } catch (UnsupportedAudioFileException | IllegalArgumentException notWav) {
            return decodeMp3(path);
        }
    }

    private static AudioDecoder decodeMp3(String path) throws IOException {
        try (InputStream file = new BufferedInputStream(new FileInputStream(path))) {
            Bitstream stream = new Bitstream(file);
            Decoder decoder = new Decoder();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Header header;
            while ((header = stream.readFrame()) != null) {
                SampleBuffer samples = (SampleBuffer) decoder.decodeFrame(header, stream);
                short[] buffer = samples.getBuffer();
                for (int i = 0; i < samples.getBufferLength(); i++) {
                    out.write(buffer[i]);
                    out.write(buffer[i] >> 8);
                }
                stream.closeFrame();
            }
            if (out.size() == 0) {
                throw new IOException("no audio in " + path);
            }
            return new AudioDecoder(decoder.getOutputFrequency(), decoder.getOutputChannels(), out.toByteArray());
        } catch (BitstreamException | DecoderException e) {
            throw new IOException(e);
        }
    }
}
