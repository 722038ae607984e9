/*
 * Holds one word's Speex-compressed audio plus its format, and derives packet count and decoded
 * WAV size from the codec setting: each packet of getPacketSize bytes decodes to a 640-byte frame.
 * Example: setting 3 gives 25-byte packets, so 1000 bytes give 40 packets and 25600 wave bytes; a
 * trailing partial packet is dropped by integer division, and an unknown setting throws
 * IllegalArgumentException.
 */
package com.evrivo.sound;

public class SoundData {
    public byte[] data;
    public int channels;
    public int freq;

    int SpeexCodecKoef;

    public int getPacketCount() {
        return data.length / getPacketSize();
    }

    public int getWaveDataSize() {
        return getPacketCount() * getFrameSize();
    }

    public int getFrameSize() {
        return 640;
    }

    public int getPacketSize() {
        switch (SpeexCodecKoef) {
        case 1:
            return 15;
        case 2:
            return 20;
        case 3:
            return 25;
        case 4:
            return 33;
        case 5:
            return 43;
        case 6:
            return 52;
        case 7:
            return 60;
        default:
            throw new IllegalArgumentException();
        }
    }
}
