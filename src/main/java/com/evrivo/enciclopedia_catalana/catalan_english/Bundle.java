/*
 * Groups one decoder, its engine bundle, and optional sound and morphology data, and builds the
 * dictionaries they serve. The constructor creates the main dictionary and, when one exists, its
 * pair dictionary, indexing each by id and by direction string; the lookup methods read those two
 * maps. close releases the sound cores while holding the sound object's monitor, then closes the
 * bundle and the decoder and releases morphology resources, printing engine errors instead of
 * rethrowing them.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import com.evrivo.engine.sldBundle;
import com.evrivo.engine.sldDecoder;
import com.evrivo.engine.sldExceptionResource;

import java.util.HashMap;

public class Bundle {

    private sldBundle bundle;
    private sldDecoder decoder;
    private Sound sound;
    private Morphology morphology;
    private HashMap dictionariesById;
    private HashMap dictionariesByDirection;

    public Bundle(sldDecoder decoder, sldBundle bundle, Sound sound, Morphology morphology) {
        this.decoder = decoder;
        this.bundle = bundle;
        this.sound = sound;
        this.morphology = morphology;
        dictionariesById = new HashMap();
        dictionariesByDirection = new HashMap();
        // Sound and morphology may be null; the dictionary then receives null in their place.
        Dictionary dictionary = new Dictionary(decoder, sound != null ? sound.getBase() : null, morphology != null ? morphology.getBase() : null);
        dictionariesById.put(Integer.valueOf(dictionary.dictId), dictionary);
        // Entries are keyed by the direction's toString(), so a pair dictionary whose direction
        // text matches the main one would replace it.
        dictionariesByDirection.put(dictionary.getDirection().toString(), dictionary);
        Dictionary pairDictionary = dictionary.toPairDictionary();
        if (pairDictionary != null) {
            dictionariesById.put(Integer.valueOf(pairDictionary.dictId), pairDictionary);
            dictionariesByDirection.put(pairDictionary.getDirection().toString(), pairDictionary);
        }
    }

    public final Dictionary getDefaultDictionary() {
        // The default is the entry matching the decoder's own id, or null if none matches.
        return getDictionary(this.decoder.getInfo().getDictID());
    }

    public final Dictionary getDictionary(int dictionaryId) {
        return (Dictionary) dictionariesById.get(Integer.valueOf(dictionaryId));
    }

    public final Dictionary getDictionaryByDirection(Direction direction) {
        // A null direction falls back to the default dictionary; an unknown direction returns
        // null.
        return direction == null ? getDefaultDictionary(): (Dictionary) dictionariesByDirection.get(direction.toString());
    }

    public final void close() {
        if (sound != null) {
            synchronized (sound) {
                Sound.clearCache();

                // Each close has its own try, so a failure on one core still lets the remaining
                // parts be closed.
                if (sound.getBase().getCore() != null) {
                    try {
                        sound.getBase().getCore().close();
                    } catch (sldExceptionResource sldExceptionResource) {
                        sldExceptionResource.printStackTrace();
                    }
                }
                if (sound.getBase().getParent().getCore() != null) {
                    try {
                        sound.getBase().getParent().getCore().close();
                    } catch (sldExceptionResource sldExceptionResource) {
                        sldExceptionResource.printStackTrace();
                    }
                }
            }
        }
        if (bundle != null) {
            try {
                bundle.close();
            } catch (sldExceptionResource sldExceptionResource) {
                sldExceptionResource.printStackTrace();
            }
        }
        if (decoder != null) {
            try {
                decoder.close();
            } catch (sldExceptionResource sldExceptionResource) {
                sldExceptionResource.printStackTrace();
            }
        }
        if (morphology != null) {
            morphology.releaseResources();
        }
    }


}
