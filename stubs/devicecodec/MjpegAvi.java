package devicecodec;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's video and audio codecs (MediaCodec/MediaMuxer), which the JVM host
 * lacks: writes and reads one plain container, an AVI (RIFF) file of Motion-JPEG frames (stream 0)
 * and, when set, raw 16-bit PCM audio (stream 1). Ordinary players play it.
 */
public final class MjpegAvi {
    /** Where the movi list starts; the headers before it are padded with a JUNK chunk. */
    private static final int MOVI = 1024;

    private MjpegAvi() {
    }

    public static final class Writer implements Closeable {
        private final RandomAccessFile file;
        private final int width;
        private final int height;
        private final int frameRate;
        private final ByteArrayOutputStream index = new ByteArrayOutputStream();
        private int sampleRate;
        private int channels;
        private int frames;
        private long audioBytes;
        private int maxChunk;

        public Writer(String path, int width, int height, int frameRate) throws IOException {
            this.width = width;
            this.height = height;
            this.frameRate = frameRate;
            file = new RandomAccessFile(path, "rw");
            file.setLength(0);
            file.seek(MOVI + 12);
        }

        /**
         * Adds the audio stream: 16-bit PCM, interleaved channels.
         */
        public void setAudioFormat(int sampleRate, int channels) {
            this.sampleRate = sampleRate;
            this.channels = channels;
        }

        public void writeFrame(Bitmap frame) throws IOException {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            writeFrame(jpeg.toByteArray());
        }

        public void writeFrame(byte[] jpeg) throws IOException {
            chunk("00dc", jpeg, 0, jpeg.length);
            frames++;
        }

        public void writeAudio(byte[] pcm, int offset, int length) throws IOException {
            chunk("01wb", pcm, offset, length);
            audioBytes += length;
        }

        private void chunk(String id, byte[] data, int offset, int length) throws IOException {
            ByteBuffer entry = le(16).put(fourcc(id)).putInt(0x10).putInt((int) (file.getFilePointer() - MOVI - 8)).putInt(length);
            index.write(entry.array());
            file.write(le(8).put(fourcc(id)).putInt(length).array());
            file.write(data, offset, length);
            if (length % 2 != 0) {
                file.write(0);
            }
            maxChunk = Math.max(maxChunk, length);
        }

        @Override
        public void close() throws IOException {
            try {
                long moviEnd = file.getFilePointer();
                byte[] entries = index.toByteArray();
                file.write(le(8).put(fourcc("idx1")).putInt(entries.length).array());
                file.write(entries);
                long end = file.getFilePointer();
                file.seek(MOVI);
                file.write(le(12).put(fourcc("LIST")).putInt((int) (moviEnd - MOVI - 8)).put(fourcc("movi")).array());
                file.seek(0);
                file.write(header(end));
            } finally {
                file.close();
            }
        }

        private byte[] header(long end) {
            boolean audio = sampleRate > 0;
            int block = channels * 2;
            ByteBuffer b = le(MOVI);
            b.put(fourcc("RIFF")).putInt((int) (end - 8)).put(fourcc("AVI "));
            b.put(fourcc("LIST")).putInt(0).put(fourcc("hdrl"));
            b.put(fourcc("avih")).putInt(56).putInt(1000000 / frameRate).putInt(maxChunk * frameRate).putInt(0)
                    .putInt(0x10).putInt(frames).putInt(0).putInt(audio ? 2 : 1).putInt(maxChunk)
                    .putInt(width).putInt(height).putInt(0).putInt(0).putInt(0).putInt(0);
            b.put(fourcc("LIST")).putInt(4 + 64 + 48).put(fourcc("strl"));
            b.put(fourcc("strh")).putInt(56).put(fourcc("vids")).put(fourcc("MJPG")).putInt(0).putInt(0).putInt(0)
                    .putInt(1).putInt(frameRate).putInt(0).putInt(frames).putInt(maxChunk).putInt(-1).putInt(0)
                    .putShort((short) 0).putShort((short) 0).putShort((short) width).putShort((short) height);
            b.put(fourcc("strf")).putInt(40).putInt(40).putInt(width).putInt(height).putShort((short) 1)
                    .putShort((short) 24).put(fourcc("MJPG")).putInt(width * height * 3).putInt(0).putInt(0).putInt(0).putInt(0);
            if (audio) {
                b.put(fourcc("LIST")).putInt(4 + 64 + 26).put(fourcc("strl"));
                b.put(fourcc("strh")).putInt(56).put(fourcc("auds")).putInt(0).putInt(0).putInt(0).putInt(0)
                        .putInt(block).putInt(sampleRate * block).putInt(0).putInt((int) (audioBytes / block))
                        .putInt(maxChunk).putInt(-1).putInt(block).putInt(0).putInt(0);
                b.put(fourcc("strf")).putInt(18).putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                        .putInt(sampleRate * block).putShort((short) block).putShort((short) 16).putShort((short) 0);
            }
            b.putInt(16, b.position() - 20);
            b.put(fourcc("JUNK")).putInt(MOVI - b.position() - 4);
            return b.array();
        }
    }

    public static final class Reader implements Closeable {
        private final RandomAccessFile file;
        private final List<long[]> frames = new ArrayList<>();
        private final List<long[]> audio = new ArrayList<>();
        private String streamType;
        private int width;
        private int height;
        private int frameRate;
        private int sampleRate;
        private int channels;

        /**
         * Throws when the file is no such container.
         */
        public Reader(String path) throws IOException {
            file = new RandomAccessFile(path, "r");
            try {
                if (!"RIFF".equals(readId()) || file.skipBytes(4) != 4 || !"AVI ".equals(readId())) {
                    throw new IOException("not an AVI file: " + path);
                }
                walk(12, file.length());
                if (frameRate <= 0) {
                    throw new IOException("no video stream: " + path);
                }
            } catch (IOException e) {
                file.close();
                throw e;
            }
        }

        private void walk(long pos, long end) throws IOException {
            while (pos + 8 <= end) {
                file.seek(pos);
                String id = readId();
                long size = readInt() & 0xffffffffL;
                long data = pos + 8;
                if (id.equals("LIST")) {
                    walk(data + 4, Math.min(end, data + size));
                } else if (id.equals("strh")) {
                    streamType = readId();
                    file.seek(data + 20);
                    int scale = readInt();
                    int rate = readInt();
                    if ("vids".equals(streamType)) {
                        frameRate = rate / scale;
                    }
                } else if (id.equals("strf") && "vids".equals(streamType)) {
                    file.seek(data + 4);
                    width = readInt();
                    height = readInt();
                } else if (id.equals("strf") && "auds".equals(streamType)) {
                    file.seek(data + 2);
                    channels = Short.reverseBytes(file.readShort());
                    sampleRate = readInt();
                } else if (id.equals("00dc")) {
                    frames.add(new long[]{data, size});
                } else if (id.equals("01wb")) {
                    audio.add(new long[]{data, size});
                }
                pos = data + size + (size & 1);
            }
        }

        private String readId() throws IOException {
            byte[] id = new byte[4];
            file.readFully(id);
            return new String(id, StandardCharsets.US_ASCII);
        }

        private int readInt() throws IOException {
            return Integer.reverseBytes(file.readInt());
        }

        private byte[] read(long[] chunk) throws IOException {
            byte[] data = new byte[(int) chunk[1]];
            file.seek(chunk[0]);
            file.readFully(data);
            return data;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getFrameRate() {
            return frameRate;
        }

        public int getFrameCount() {
            return frames.size();
        }

        /**
         * The JPEG bytes of frame index.
         */
        public byte[] readFrame(int index) throws IOException {
            return read(frames.get(index));
        }

        public boolean hasAudio() {
            return sampleRate > 0;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public int getChannels() {
            return channels;
        }

        /**
         * All the audio bytes, 16-bit PCM.
         */
        public byte[] readAudio() throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (long[] chunk : audio) {
                out.write(read(chunk));
            }
            return out.toByteArray();
        }

        @Override
        public void close() throws IOException {
            file.close();
        }
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] fourcc(String id) {
        return id.getBytes(StandardCharsets.US_ASCII);
    }
}
