/*
 * When a printable key is pressed on the translation screen and input is not locked, stores that
 * character as the query and finishes the activity. It returns false either way, so the key still
 * reaches default handling.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.view.KeyEvent;
import android.view.View;

final class TranslateKeyListener implements View.OnKeyListener {
	final WindowTranslate windowTranslate;
	
	TranslateKeyListener(WindowTranslate windowTranslate) {
		this.windowTranslate = windowTranslate;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.isPrintingKey() && !this.windowTranslate.inputLocked) {
            String ch = String.valueOf((char) event.getUnicodeChar());
            ClientState.setQuery(ch);
            this.windowTranslate.activity.finish();
        }
        return false;
    }
	

}
