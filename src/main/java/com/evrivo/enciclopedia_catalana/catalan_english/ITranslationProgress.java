package com.evrivo.enciclopedia_catalana.catalan_english;

/** Told by a Translation how the rendering of an entry goes: begin, the number of runs, finish. */
public interface ITranslationProgress {

    void begin();

    /**
     * The count the decoder passes with an entry's START; it comes after begin.
     */
    void setCount(int count);

    boolean isReady();

    void finish();
}
