/*
 * Clear button wired to a FuzzySearch's input field. It reuses the backspace button base class but
 * overrides its action so that one press edits the whole text instead of removing one character.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.app.Activity;
import android.widget.EditText;

final class ClearTextButton extends ButtonBackSpace {
    final FuzzySearch search;

    ClearTextButton(FuzzySearch fuzzySearch, Activity activity, EditText editText) {
        super(activity, R.id.button_clear, editText);
        this.search = fuzzySearch;
    }

    // Drops the text before the cursor, or everything when the field is unfocused.
    @Override
    protected final boolean onBackSpace() {
        int selectionEnd = this.search.searchInput.getSelectionEnd();
        String text = this.search.searchInput.getText().toString();
        // An empty field is left untouched, and true is returned either way, so the press always
        // counts as handled.
        if (!text.equals("")) {
            // For "hello" with the focused cursor after "he" (selectionEnd 2), the field becomes
            // "llo"; a cursor at the end gives "".
            String remaining = selectionEnd < text.length() && this.search.searchInput.isFocused() ? text.substring(selectionEnd) : "";
            this.search.searchInput.setText(remaining);
        }
        return true;
    }
}
