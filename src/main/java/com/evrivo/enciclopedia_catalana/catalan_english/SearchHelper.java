/*
 * Adapter subclass that binds the base Adp to a FuzzySearch screen: it supplies that screen's
 * search field, uses the screen itself as the sound player, and reads the dictionary from
 * FuzzySearch's static field.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.Context;
import android.widget.EditText;

final class SearchHelper extends Adp {
    final FuzzySearch search;

    SearchHelper(FuzzySearch fuzzySearch, Context context) {
        super(context);
        this.search = fuzzySearch;
    }

    @Override
    protected final EditText getEditText() {
        return this.search.searchInput;
    }

    @Override
    protected final IPlaySound getSoundPlayer() {
        return this.search;
    }

    @Override
    protected final Dictionary getDictionary() {
        return FuzzySearch.dictionary;
    }
}
