/*
 * Moves focus to the third registration code field, WindowRegister.codeFields[2], once this field
 * holds exactly five characters. This lets a code be typed straight across the fields.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.text.Editable;
import android.text.TextWatcher;

final class RegisterSecondFieldWatcher implements TextWatcher {
	RegisterSecondFieldWatcher() {
		
	}
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 5) {
            WindowRegister.codeFields[2].requestFocus();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
