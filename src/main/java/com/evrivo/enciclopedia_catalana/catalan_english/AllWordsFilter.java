/*
 * Regex filter that lets every word through: wordFound ignores its arguments and always returns
 * true, so nothing is excluded.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import com.evrivo.engine.IRegex;

final class AllWordsFilter implements IRegex {
    final Dictionary dictionary;

    AllWordsFilter(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public final boolean wordFound(char[] cArr, int i) {
        return true;
    }
}
