package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.Context;

import com.evrivo.engine.IDictionary;
import com.evrivo.engine.sldException;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.wrappers.morphology.JavaMorphoData;

// The morphology bases of the storage path: each goes to the direction whose language it analyses.
public class Morphology {
    private Morphology$MorphoBase base;

    public Morphology(Context context, String path, IDictionary dictionary) {
        base = new Morphology$MorphoBase();
        base.parent = new Morphology$MorphoBase();
        base.parent.parent = base;
        String[] names = { context.getString(R.string.morpho_base_name_1), context.getString(R.string.morpho_base_name_2) };
        for (int i = 0; i < names.length; i++) {
            if (names[i].length() != 0) {
                JavaMorphoData core = new JavaMorphoData();
                try {
                    core.open(path, names[i], null, new sldPRCFile());
                    boolean own = core.getDictionaryInfo().getLanguageCode() == dictionary.getInfo().getLanguageCode();
                    (own ? base : base.parent).core = core;
                } catch (sldException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final Morphology$MorphoBase getBase() {
        return base;
    }

    public final void releaseResources() {
        Morphology$MorphoBase[] bases = { base, base.parent };
        for (int i = 0; i < bases.length; i++) {
            if (bases[i].core != null) {
                try {
                    bases[i].core.close();
                } catch (sldExceptionResource e) {
                    e.printStackTrace();
                }
                bases[i].core = null;
            }
        }
    }
}
