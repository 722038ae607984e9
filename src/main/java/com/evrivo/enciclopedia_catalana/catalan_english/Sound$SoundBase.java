package com.evrivo.enciclopedia_catalana.catalan_english;

import com.evrivo.engine.IDictionary;
import com.evrivo.engine.IPairDictionary;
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

public class Sound$SoundBase {
    private Sound$SoundBase parent;

    private com.evrivo.wrappers.sound.ISoundCore core;

    private String fileName;
    final Sound sound;

    public Sound$SoundBase(Sound s) {
        sound = s;
        core = ClientState.isSpeechEnabled() ? new JNISoundCore()
                : new JavaSoundCore();
    }

    final void open(IDictionary dict, String dictionaryFilePath,
            String labelOne, String labelTwo, Sound$SoundBase parent,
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

    private File fileFor(int wordIndex) {
        return new File(sound.cachePath + "/" + fileName + "_"
                + wordIndex + ".wav");
    }

    public final void renderToFile(int wordIndex, File out)
            throws sldExceptionResource, IOException {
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
            Sound.recentFiles.add(f);
            int maxFiles = 10;
            if (Sound.recentFiles.size() > maxFiles) {
                deleteFile = (File) Sound.recentFiles.get(0);
                deleteFile.delete();
                Sound.recentFiles.remove(0);
            }
        }
        return f;
    }

    public final Sound$SoundBase getParent() {
        return parent;
    }

    public final SoundData getData(int wordIndex)
            throws sldExceptionResource, IOException {
        return core.getSoundData(wordIndex);
    }

}
