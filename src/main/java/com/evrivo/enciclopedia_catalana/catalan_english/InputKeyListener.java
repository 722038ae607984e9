/*
 * Handles hardware keys in the search input. Back finishes the activity. On key-up, Enter, search
 * or D-pad center looks up the typed text and opens it when it matches at most one entry. It
 * always returns false, so default key handling still runs.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

final class InputKeyListener implements View.OnKeyListener {
	final WindowInput windowInput;
	InputKeyListener(WindowInput windowInput) {
		this.windowInput = windowInput;
	}
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK: {
            // Key-down only marks the press, and the finish happens on the matching key-up. A
            // key-up whose flag is still false does nothing.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                this.windowInput.ignoreChanges = true;
                return false;
            } else if (KeyEvent.ACTION_UP == event.getAction()) {
                if (!this.windowInput.ignoreChanges) {
                    break;
                }
                this.windowInput.ignoreChanges = false;
            }
            windowInput.activity.finish();
            return false;
        }
        case KeyEvent.KEYCODE_DPAD_CENTER:

        case KeyEvent.KEYCODE_SEARCH:

        case KeyEvent.KEYCODE_ENTER: {
            if (event.getAction() != KeyEvent.ACTION_UP) {
                break;
            }
            Dictionary dict = windowInput.activity.currentDictionary();
            WordItem wi = dict.lookupItem(((TextView) v).getText().toString(), -1,
                    true);
            // An index other than -1, or a morphology state, means the lookup found something.
            if (wi.getIndex() != -1 || wi.getMorphoState() != null) {
                if (dict.countMatches(wi) <= 1)
                    Utils.openWordLookup(windowInput.activity, ((TextView) v).getText()
                            .toString(), dict.dictId);
            }
            break;
        }
        }

        return false;
    }
}
