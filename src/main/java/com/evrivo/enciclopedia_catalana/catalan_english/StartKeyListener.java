/*
 * Moves typed characters on Start's screen into the search field and tracks Back presses. It
 * always returns false, so the key still reaches default handling.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

final class StartKeyListener implements View.OnKeyListener {
    final Start start;

    StartKeyListener(Start start) {
        this.start = start;
    }
    
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.isPrintingKey()) {
            // слушаем каждое новое введенное значение.
            String str = String.valueOf((char) event.getUnicodeChar());
            // Only the single character of this key event goes to setQuery. The current dictionary
            // normalizes it before it is shown in the field.
            ClientState.setQuery(str);

            // устанавливаем значения в окошко ввода
            WindowInput windowInput = ResourseApp.getWindowInput();
            EditText editText = windowInput.getEditText();
            editText.setText(start.currentDictionary().normalizeText(ClientState.getQuery()));

            start.searchCurrentWord();
            editText.requestFocus();

            return false;
        }

        // backPressed is set on key-down and cleared on the matching key-up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                start.backPressed = true;
            } else if (KeyEvent.ACTION_UP == event.getAction()) {
                if (start.backPressed) {
                    start.backPressed = false;
                }
            }
        }

        return false;
    }
}
