/*
 * Opens up to two morphology bases from the storage path and sorts them by language. A base whose
 * language code equals the dictionary's goes into the main MorphoBase, any other into its parent,
 * and the two MorphoBase objects point at each other. analyze turns a typed word into a
 * MorphoState: it asks the core for base forms and asks the dictionary which of them are
 * headwords. releaseResources closes the cores and leaves both bases unloaded.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.Context;

import com.evrivo.engine.IDictionary;
import com.evrivo.engine.sldException;
import com.evrivo.engine.sldExceptionInternal;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.morphology.WordForm;
import com.evrivo.wrappers.morphology.IMorphologyCore;
import com.evrivo.wrappers.morphology.JavaMorphoData;

// The morphology bases of the storage path: each goes to the direction whose language it analyses.
public class Morphology {
    private MorphoBase base;

    public Morphology(Context context, String path, IDictionary dictionary) {
        base = new MorphoBase();
        // The two bases link to each other through parent, so getParent from either one reaches
        // the other.
        base.parent = new MorphoBase();
        base.parent.parent = base;
        String[] names = { context.getString(R.string.morpho_base_name_1), context.getString(R.string.morpho_base_name_2) };
        for (int i = 0; i < names.length; i++) {
            // An empty resource name means that base does not exist for this dictionary and is not
            // opened.
            if (names[i].length() != 0) {
                JavaMorphoData core = new JavaMorphoData();
                try {
                    core.open(path, names[i], null, new sldPRCFile());
                    // A language code equal to the dictionary's sends the core to base; any other
                    // code sends it to the parent.
                    boolean own = core.getDictionaryInfo().getLanguageCode() == dictionary.getInfo().getLanguageCode();
                    (own ? base : base.parent).core = core;
                } catch (sldException e) {
                    // A base that fails to open is only logged, and its direction stays unloaded.
                    e.printStackTrace();
                }
            }
        }
    }

    public final MorphoBase getBase() {
        return base;
    }

    public final void releaseResources() {
        MorphoBase[] bases = { base, base.parent };
        for (int i = 0; i < bases.length; i++) {
            if (bases[i].core != null) {
                try {
                    bases[i].core.close();
                } catch (sldExceptionResource e) {
                    e.printStackTrace();
                }
                // Nulling the core makes isLoaded false and makes a repeated call do nothing.
                bases[i].core = null;
            }
        }
    }

    // The morphology base of one direction's language; the parent is the other direction's.
    public static class MorphoBase {
        MorphoBase parent;
        IMorphologyCore core;
        public final boolean isLoaded() {
            return core != null;
        }

        public final IMorphologyCore getCore() {
            return core;
        }

        public final MorphoBase getParent() {
            return parent;
        }

        // Finds the base forms of the text and the headwords among them; null when none is a headword.
        public final MorphoState analyze(String text, Dictionary dictionary)
                throws sldExceptionInternal, sldExceptionResource {
            // Needs a loaded core (isLoaded). No base forms gives null.
            WordForm[] forms = core.getBaseForms(text);
            if (forms == null || forms.length == 0) {
                return null;
            }
            MorphoState state = new MorphoState();
            state.word = text;
            state.wordForms = forms;
            // Example: for "cats" with base form "cat" where only "cat" is a headword, hasEntry is
            // false and wordIndex becomes the position where "cats" sorts. "cat" is then flagged
            // translate, and its entry becomes translationIndex.
            state.wordIndex = dictionary.findWordIndex(text);
            state.hasEntry = state.wordIndex != -1;
            if (!state.hasEntry) {
                state.wordIndex = dictionary.getWordIndex(text);
            }
            for (int i = 0; i < forms.length; i++) {
                int index = dictionary.findWordIndex(forms[i].word);
                forms[i].translate = index != -1;
                // Every form gets its translate flag, but only the first headword's entry is kept.
                if (forms[i].translate && state.translationIndex == -1) {
                    state.translationIndex = index;
                }
            }
            return state.hasEntry || state.translationIndex != -1 ? state : null;
        }
    }
}
