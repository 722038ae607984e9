package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.Context;

import com.evrivo.engine.sldDecoder;
import com.evrivo.engine.sldTranslatorListener;

import java.io.File;
import java.util.ArrayList;

public class Sound {
    static ArrayList<File> recentFiles = new ArrayList<File>();
    String cachePath;
    private static File cacheDir;
    private String dictionaryName;
    private Sound$SoundBase base;
    private String labelOne;
    private String labelTwo;

    public Sound(Context context, String dictName, sldDecoder textDictionary) {
        try {
            dictionaryName = dictName;
            sldTranslatorListener[] listeners = Start.createListeners(context,
                    new Translation(context), false, false);
            labelOne = context.getString(R.string.labelPrimary);
            labelTwo = context.getString(R.string.labelSecondary);
            if (!ClientState.isSoundBase()) {
                labelOne = labelTwo = "";
            }
            base = new Sound$SoundBase(this);
            base.open(textDictionary, dictionaryName, labelOne, labelTwo, new Sound$SoundBase(this), listeners, true);
            cachePath = context.getCacheDir().getAbsolutePath() + "/soundCache";
            cacheDir = new File(cachePath);
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                throw new Exception();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private static Sound$Player player;

    public static Sound$Player getPlayer(Context context) {
        return player == null ? (player = new Sound$Player(context)) : player;
    }

    public static void clearCache() {
        ResourseApp.deleteFiles(cacheDir);
        recentFiles.clear();
    }

    public final Sound$SoundBase getBase() {
        return base;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
