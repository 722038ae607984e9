package com.evrivo.enciclopedia_catalana.catalan_english;

import com.evrivo.engine.sldExceptionInternal;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.morphology.WordForm;
import com.evrivo.wrappers.morphology.IMorphologyCore;

// The morphology base of one direction's language; the parent is the other direction's.
public class Morphology$MorphoBase {
    Morphology$MorphoBase parent;
    IMorphologyCore core;
    public final boolean isLoaded() {
        return core != null;
    }

    public final IMorphologyCore getCore() {
        return core;
    }

    public final Morphology$MorphoBase getParent() {
        return parent;
    }

    // Finds the base forms of the text and the headwords among them; null when none is a headword.
    public final MorphoState analyze(String text, Dictionary dictionary)
            throws sldExceptionInternal, sldExceptionResource {
        WordForm[] forms = core.getBaseForms(text);
        if (forms == null || forms.length == 0) {
            return null;
        }
        MorphoState state = new MorphoState();
        state.word = text;
        state.wordForms = forms;
        state.wordIndex = dictionary.findWordIndex(text);
        state.hasEntry = state.wordIndex != -1;
        if (!state.hasEntry) {
            state.wordIndex = dictionary.getWordIndex(text);
        }
        for (int i = 0; i < forms.length; i++) {
            int index = dictionary.findWordIndex(forms[i].word);
            forms[i].translate = index != -1;
            if (forms[i].translate && state.translationIndex == -1) {
                state.translationIndex = index;
            }
        }
        return state.hasEntry || state.translationIndex != -1 ? state : null;
    }
}
