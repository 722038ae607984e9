/*
 * Handles a tap on a backspace button by clearing the busy flag, sending one delete key-down event
 * to the button's edit text and then returning focus to that field.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.view.KeyEvent;
import android.view.View;

final class BackSpaceClickListener implements View.OnClickListener {
    final ButtonBackSpace buttonBackSpace;

    BackSpaceClickListener(ButtonBackSpace buttonBackSpace) {
        this.buttonBackSpace = buttonBackSpace;
    }

    @Override
    public final void onClick(View v) {
        ClientState.setBusy(false);
        buttonBackSpace.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_DEL));
        buttonBackSpace.focusEditText();
    }
}
