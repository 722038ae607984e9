/*
 * Adp subclass for Start: Start is the sound player, its currentDictionary is the dictionary, and
 * the edit text comes from ResourseApp's shared WindowInput rather than from Start.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.Context;
import android.widget.EditText;

final class StartSearchHelper extends Adp {
    final Start start;

    StartSearchHelper(Start start, Context context) {
        super(context);
        this.start = start;
    }

    @Override
    protected final IPlaySound getSoundPlayer() {
        return start;
    }

    @Override
    protected final Dictionary getDictionary() {
        // null while Adp's constructor runs, before start is set
        return start == null ? null : start.currentDictionary();
    }

    @Override
    protected final EditText getEditText() {
        return ResourseApp.getWindowInput().getEditText();
    }
}
