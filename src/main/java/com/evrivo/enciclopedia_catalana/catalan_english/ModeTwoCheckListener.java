/*
 * On becoming checked, enables the next button of LoadBase and selects mode 2; an uncheck event
 * changes nothing.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.widget.CompoundButton;

final class ModeTwoCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LoadBase activity;

    ModeTwoCheckListener(LoadBase loadbase) {
        activity = loadbase;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        if (flag) {
            activity.nextButton.setEnabled(true);
            activity.selectMode(2);
        }
    }
}
