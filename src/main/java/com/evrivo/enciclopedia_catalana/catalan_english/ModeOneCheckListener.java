/*
 * When its button becomes checked, enables LoadBase's next button and selects mode 1; unchecking
 * leaves both untouched.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.widget.CompoundButton;

final class ModeOneCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LoadBase activity;

    ModeOneCheckListener(LoadBase loadbase) {
        activity = loadbase;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        if (flag) {
            activity.nextButton.setEnabled(true);
            activity.selectMode(1);
        }
    }
}
