/*
 * Shows the soft keyboard whenever the input field gains focus; losing focus does nothing.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.view.View;

final class InputFocusListener implements View.OnFocusChangeListener {
	final WindowInput windowInput;
	InputFocusListener(WindowInput windowInput) {
		this.windowInput = windowInput;
	}
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.windowInput.showKeyboard();
        }
    }

}
