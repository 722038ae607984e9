/*
 * Result list click handler that opens the tapped word from a FuzzySearch screen.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.view.View;
import android.widget.AdapterView;

import com.evrivo.engine.IFilteredDictionary;

final class ResultItemClickListener implements AdapterView.OnItemClickListener {
    final FuzzySearch search;

    ResultItemClickListener(FuzzySearch fuzzySearch) {
        this.search = fuzzySearch;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        WordItem item = (WordItem) this.search.adapter.getItem(position);
        // A position with no item does nothing.
        if (item != null) {
            Dictionary dictionary = FuzzySearch.dictionary;
            int wordId = item.getIndex();
            // A filtered dictionary numbers words within the filter, so the id is mapped back to
            // the full dictionary's word id before opening. The item's index is rewritten in
            // place.
            item.setIndex(dictionary.dictionary instanceof IFilteredDictionary ? ((IFilteredDictionary) dictionary.dictionary).getOriginalWordId(wordId) : wordId);
            Utils.openWordItem(this.search, item);
        }
    }
}
