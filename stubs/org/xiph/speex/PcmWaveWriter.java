/*
 * Stand-in for JSpeex's org.xiph.speex.PcmWaveWriter: Debian's jspeex 0.9.7 lacks the
 * open(DataOutput) and writeHeader(String, int) that SoundCore calls. This one writes
 * 16-bit PCM as a WAV stream with a 44-byte header, with just the members SoundCore calls.
 */
package org.xiph.speex;

import java.io.DataOutput;
import java.io.IOException;

public class PcmWaveWriter {
    private final int sampleRate;
    private final int channels;
    private DataOutput out;

    public PcmWaveWriter(int sampleRate, int channels) {
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    public void open(DataOutput out) {
        this.out = out;
    }

    /** Writes the RIFF header for dataSize bytes of samples; the comment is not stored. */
    public void writeHeader(String comment, int dataSize) throws IOException {
        out.writeBytes("RIFF");
        writeLittleInt(36 + dataSize);
        out.writeBytes("WAVEfmt ");
        writeLittleInt(16);
        writeLittleShort(1);
        writeLittleShort(channels);
        writeLittleInt(sampleRate);
        writeLittleInt(sampleRate * channels * 2);
        writeLittleShort(channels * 2);
        writeLittleShort(16);
        out.writeBytes("data");
        writeLittleInt(dataSize);
    }

    public void writePacket(byte[] data, int offset, int length) throws IOException {
        out.write(data, offset, length);
    }

    public void close() {
        out = null;
    }

    private void writeLittleInt(int value) throws IOException {
        writeLittleShort(value);
        writeLittleShort(value >>> 16);
    }

    private void writeLittleShort(int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >>> 8) & 0xff);
    }
}
