package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.Context;

import com.evrivo.engine.IProtectedResource;
import com.evrivo.engine.sldDecoder;
import com.evrivo.engine.sldTranslatorListener;

import java.io.File;

// Opens the bases of the storage paths, on the caller's thread: the dictionary (its pair through the decoder),
// the sound and the morphology bases, into one Bundle.
public class StartThread {
    private Context context;
    private sldTranslatorListener[] listeners;
    private sldDecoder decoder;
    private Sound sound;
    private Bundle bundle;

    public StartThread(Context context, sldTranslatorListener[] listeners) {
        this.context = context;
        this.listeners = listeners;
    }

    // storage 0: the app's internal files folder; 1: this package's folder on the external storage (the internal one when none)
    public static String getStoragePath(Context context, int storage) {
        File dir = storage == 0 ? null : context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    public final void setListeners(sldTranslatorListener[] listeners) {
        this.listeners = listeners;
    }

    public final void execute() {
        reset();
        try {
            sldDecoder dictionary = new sldDecoder();
            dictionary.open(getStoragePath(context, ClientState.getStorageBase()),
                    context.getString(R.string.base_name_1), listeners, new sldPRCFile());
            decoder = dictionary;
            sound = new Sound(context, getStoragePath(context, ClientState.getStorageSound()), decoder);
            Morphology morphology = new Morphology(context, getStoragePath(context, ClientState.getStorageMorph()), decoder);
            ClientState.setPronunciation(morphology.getBase().isLoaded() || morphology.getBase().getParent().isLoaded());
            bundle = new Bundle(decoder, null, sound, morphology);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean isFailed() {
        return bundle == null;
    }

    public final Bundle getBundle() {
        return bundle;
    }

    // The base a serial number registers: 1 the sound base, any other mode the dictionary.
    public final IProtectedResource getDictionary(int mode) {
        return mode == 1 && sound != null && sound.getBase().isAvailable() ? sound.getBase().getCore() : decoder;
    }

    public final void reset() {
        decoder = null;
        sound = null;
        bundle = null;
    }
}
