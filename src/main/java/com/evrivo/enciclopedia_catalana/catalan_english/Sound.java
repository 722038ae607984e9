/*
 * Produces and plays pronunciations for dictionary words. The constructor opens a SoundBase for
 * the primary label, and for a pair dictionary a linked base for the secondary label, then sets up
 * a soundCache directory under the app cache. A SoundBase writes a word's sound to a .wav file
 * named from its label and word index, or returns raw SoundData. The written files go in a shared
 * list capped at ten. A single shared Player plays 16-bit mono PCM on the music stream and frees
 * the previous track before each new one.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.evrivo.engine.IDictionary;
import com.evrivo.engine.IPairDictionary;
import com.evrivo.engine.sldDecoder;
import com.evrivo.engine.sldException;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.sound.SoundData;
import com.evrivo.wrappers.sound.ISoundCore;
import com.evrivo.wrappers.sound.JNISoundCore;
import com.evrivo.wrappers.sound.JavaSoundCore;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;

public class Sound {
    /**
     * Shared by all Sound instances, in order of first use. The oldest file is deleted once more
     * than ten are listed.
     */
    static ArrayList<File> recentFiles = new ArrayList<File>();
    String cachePath;
    /**
     * Static, so clearCache empties the directory set by the most recently constructed Sound.
     */
    private static File cacheDir;
    private String dictionaryName;
    private SoundBase base;
    private String labelOne;
    private String labelTwo;

    /**
     * Any failure, including a cache directory that cannot be created, is rethrown unchanged
     * through sneakyThrow, although the constructor declares no checked exceptions.
     */
    public Sound(Context context, String dictName, sldDecoder textDictionary) {
        try {
            dictionaryName = dictName;
            sldTranslatorListener[] listeners = Start.createListeners(context,
                    new Translation(context), false, false);
            labelOne = context.getString(R.string.labelPrimary);
            labelTwo = context.getString(R.string.labelSecondary);
            if (!ClientState.isSoundBase()) {
                // Empty labels make open set both cores to null, so isAvailable returns false on
                // both sides.
                labelOne = labelTwo = "";
            }
            base = new SoundBase(this);
            // The second SoundBase becomes the parent that open fills with the pair dictionary's
            // sound, and it links back to base.
            base.open(textDictionary, dictionaryName, labelOne, labelTwo, new SoundBase(this), listeners, true);
            cachePath = context.getCacheDir().getAbsolutePath() + "/soundCache";
            cacheDir = new File(cachePath);
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                throw new Exception();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private static Player player;

    /**
     * Created on the first call and shared afterwards; the context passed in later calls is
     * ignored.
     */
    public static Player getPlayer(Context context) {
        return player == null ? (player = new Player(context)) : player;
    }

    /**
     * cacheDir must already have been set by a Sound constructor, because deleteFiles lists it
     * directly.
     */
    public static void clearCache() {
        ResourseApp.deleteFiles(cacheDir);
        recentFiles.clear();
    }

    public final SoundBase getBase() {
        return base;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static class Player {
        private AudioManager audioManager;

        private int volume;

        private AudioTrack track;

        Player(Context context) {
            audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            volume = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        /**
         * A null array is ignored. The static buffer is sized to the data length, so the whole
         * clip is written before play starts.
         */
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

    /**
     * A sound source for one label. The primary base and its parent point at each other, so
     * getParent switches between the two sides of a pair.
     */
    public static class SoundBase {
        private SoundBase parent;

        private ISoundCore core;

        private String fileName;
        final Sound sound;

        public SoundBase(Sound s) {
            sound = s;
            // Uses the native core when speech is enabled and the Java core otherwise.
            core = ClientState.isSpeechEnabled() ? new JNISoundCore()
                    : new JavaSoundCore();
        }

        /**
         * An empty labelOne means this side has no sound, so core becomes null. With createParent,
         * the pair's other dictionary is opened into parent with labelTwo and a back link to this
         * base. That inner call passes createParent false, which stops the recursion after one
         * level.
         */
        final void open(IDictionary dict, String dictionaryFilePath,
                String labelOne, String labelTwo, SoundBase parent,
                sldTranslatorListener[] listeners, boolean createParent) {
            try {
                fileName = labelOne;
                this.parent = parent;
                if (labelOne.compareTo("") != 0) {
                    sldPRCFile prc = new sldPRCFile();
                    core.open(dictionaryFilePath, labelOne, listeners, prc);
                    core.setStringHandler(dict.getStringManager());
                } else {
                    core = null;
                }
                if (createParent) {
                    if (dict instanceof IPairDictionary) {
                        IPairDictionary pd = (IPairDictionary) dict;
                        this.parent.open(pd.getPair(), dictionaryFilePath, labelTwo,
                                "", this, listeners, false);
                    }
                }
            } catch (sldException e) {
                core = null;
                // the parent, left unopened, has no sound either
                if (createParent)
                    this.parent.core = null;
                e.printStackTrace();
            }
        }

        /**
         * Word index 12 under label L gives cachePath + "/L_12.wav".
         */
        private File fileFor(int wordIndex) {
            return new File(sound.cachePath + "/" + fileName + "_"
                    + wordIndex + ".wav");
        }

        public final void renderToFile(int wordIndex, File out)
                throws sldExceptionResource, IOException {
            // Calls the core directly, so isAvailable must be true first.
            core.writeSoundData(wordIndex, out.getAbsolutePath());
        }

        public final boolean isAvailable() {
            return core != null;
        }

        public final synchronized boolean isCached(int wordIndex) {
            return fileFor(wordIndex).exists();
        }

        public final ISoundCore getCore() {
            return core;
        }

        /**
         * Writes the file only if it is missing, then polls every 50 ms until it exists. An
         * interrupt restores the thread's interrupt flag and ends in an InterruptedIOException.
         */
        public final synchronized File getSoundFile(int wordIndex)
                throws sldExceptionResource, IOException {
            File f = fileFor(wordIndex);
            if (!f.exists()) {
                renderToFile(wordIndex, f);
            }

            try {
                while (f.exists() == false) {
                    Thread.sleep(50);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new InterruptedIOException();
            }

            File deleteFile = null;

            // keep only the most recent sound files in the cache
            if (!Sound.recentFiles.contains(f)) {
                // Adding the eleventh distinct file deletes the first one from disk and from the
                // list, which leaves ten.
                Sound.recentFiles.add(f);
                int maxFiles = 10;
                if (Sound.recentFiles.size() > maxFiles) {
                    deleteFile = Sound.recentFiles.get(0);
                    deleteFile.delete();
                    Sound.recentFiles.remove(0);
                }
            }
            return f;
        }

        public final SoundBase getParent() {
            return parent;
        }

        public final SoundData getData(int wordIndex)
                throws sldExceptionResource, IOException {
            // A base without sound has a null core, so check isAvailable before calling this.
            return core.getSoundData(wordIndex);
        }

    }
}
