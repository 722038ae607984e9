/*
 * Forwards a long press on the backspace button to ButtonBackSpace.onBackSpace and returns its
 * result, which tells the framework whether the long click was consumed.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.view.View;

final class BackSpaceLongClickListener implements View.OnLongClickListener {
    final ButtonBackSpace buttonBackSpace;

    BackSpaceLongClickListener(ButtonBackSpace buttonBackSpace) {
        this.buttonBackSpace = buttonBackSpace;
    }

    @Override
    public final boolean onLongClick(View v) {
        return buttonBackSpace.onBackSpace();
    }
}
