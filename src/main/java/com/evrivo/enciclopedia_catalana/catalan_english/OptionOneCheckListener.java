/*
 * Unless ignoreChecks is set, records the first option box state, adjusts LoadBase.totalSize by
 * its size and reapplies the selected mode.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.widget.CompoundButton;

final class OptionOneCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LoadBase activity;

    OptionOneCheckListener(LoadBase loadbase) {
        activity = loadbase;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        int i;
        if (!activity.ignoreChecks){
            activity.firstOptionChecked = flag;
            if (flag)
                i = 1;
            else
                i = -1;
            // The sign follows the state: total 10 and size 4 give 14 on check and 10 again on
            // uncheck.
            activity.totalSize = activity.totalSize + i * activity.firstOptionSizes[0];
            activity.updateTotalSize();
            activity.selectMode(activity.selectedMode);
        }
    }
}
