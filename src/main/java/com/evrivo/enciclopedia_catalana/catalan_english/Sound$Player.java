package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class Sound$Player {
    private AudioManager audioManager;

    private int volume;

    private AudioTrack track;

    Sound$Player(Context context) {
        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        volume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public final synchronized void play(byte[] soundData, int sampleRate) {
        if (soundData != null) {
            // the track of the sound played before goes
            if (track != null)
                track.release();
            track = new AudioTrack(AudioManager.STREAM_MUSIC,
                    sampleRate,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    soundData.length, AudioTrack.MODE_STATIC);
            track.setStereoVolume(1, 1);
            track.write(soundData, 0, soundData.length);
            track.play();
        }
    }
}
