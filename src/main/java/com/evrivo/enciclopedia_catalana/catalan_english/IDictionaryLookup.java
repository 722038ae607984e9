package com.evrivo.enciclopedia_catalana.catalan_english;

import com.evrivo.engine.sldExceptionInternal;
import com.evrivo.engine.sldExceptionResource;

// Finds words of a dictionary: findWordIndex gives the entry or -1, getWordIndex the list position where the text sorts.
public interface IDictionaryLookup {
    int findWordIndex(String text);

    int getWordIndex(String text) throws sldExceptionInternal, sldExceptionResource;

    boolean hasWord(String text);
}
