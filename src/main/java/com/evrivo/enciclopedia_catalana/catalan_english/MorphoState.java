package com.evrivo.enciclopedia_catalana.catalan_english;

import com.evrivo.morphology.WordForm;

import java.io.Serializable;

// What the morphology found for a typed word: its base forms and the entry that translates it.
public class MorphoState implements Serializable {
    String word;
    // the word itself is a headword
    boolean hasEntry;
    // the headword's list position, or where the word sorts in the list
    int wordIndex;
    // the entry of the first base form that is a headword, -1 if none
    int translationIndex;
    // the sound id of the base form, -1 when unknown
    int baseIndex;
    // not kept when the state crosses an Intent (WordForm is not Serializable)
    transient WordForm[] wordForms;

    MorphoState() {
        wordIndex = -1;
        translationIndex = -1;
        baseIndex = -1;
    }

    MorphoState(MorphoState state) {
        word = state.word;
        hasEntry = state.hasEntry;
        wordIndex = state.wordIndex;
        translationIndex = state.translationIndex;
        baseIndex = state.baseIndex;
        if (state.wordForms != null) {
            wordForms = new WordForm[state.wordForms.length];
            for (int i = 0; i < wordForms.length; i++) {
                wordForms[i] = new WordForm(state.wordForms[i]);
            }
        }
    }
}
