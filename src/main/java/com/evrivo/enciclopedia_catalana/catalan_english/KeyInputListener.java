/*
 * Key listener that turns a printable key press into new search text: the field is replaced by
 * that single character and given focus.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.view.KeyEvent;
import android.view.View;

final class KeyInputListener implements View.OnKeyListener {
    final FuzzySearch search;

    KeyInputListener(FuzzySearch fuzzySearch) {
        this.search = fuzzySearch;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        if (keyEvent.isPrintingKey()) {
            this.search.searchInput.setText(String.valueOf((char) keyEvent.getUnicodeChar()));
            this.search.searchInput.requestFocus();
        }
        // Returning false leaves the event unconsumed, so other handlers still receive it.
        return false;
    }
}
