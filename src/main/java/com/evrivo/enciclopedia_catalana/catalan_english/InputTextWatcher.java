/*
 * Keeps ClientState's loaded flag in step with edits to the search field and starts searches. The
 * search runs at once while nothing is loaded, and is scheduled while the field has focus.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.text.Editable;
import android.text.TextWatcher;

final class InputTextWatcher implements TextWatcher {
	final WindowInput windowInput;
	
	InputTextWatcher(WindowInput windowInput) {
		this.windowInput = windowInput;
	}
	
    @Override
    public void afterTextChanged(Editable s) {

        if (!ClientState.isLoaded()) {
            this.windowInput.activity.searchWord(s.toString());
        }
        if (this.windowInput.editText.hasFocus()) {
            this.windowInput.activity.scheduleSearch(s.toString());
        }
        if (s.toString().equals("")) {
            if (ClientState.isLoaded()) {
                ClientState.setLoaded(false);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // An edit at position 0 that leaves zero or one new characters marks the content as no
        // longer loaded. Examples are clearing the field or replacing its text with one typed
        // letter.
        if ((start == 0) && ((after == 0) || (after == 1))) {
            if (ClientState.isLoaded()) {
                ClientState.setLoaded(false);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
