/*
 * Search button handler that starts a FuzzySearch search with the current input.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.view.View;

final class SearchButtonClickListener implements View.OnClickListener {
    final FuzzySearch search;

    SearchButtonClickListener(FuzzySearch fuzzySearch) {
        this.search = fuzzySearch;
    }

    @Override
    public final void onClick(View view) {
        String text = this.search.searchInput.getText().toString();
        // Blank or whitespace-only input starts nothing. The untrimmed text and the clicked view's
        // id are passed on.
        if (!text.trim().equals("")) {
            FuzzySearch.startSearch(this.search, text, view.getId());
        }
    }
}
