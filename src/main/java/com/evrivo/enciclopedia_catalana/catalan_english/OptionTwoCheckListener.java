/*
 * Unless ignoreChecks is set, records the second option box state, moves LoadBase.totalSize by
 * that option's size and reapplies the current mode.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.widget.CompoundButton;

final class OptionTwoCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LoadBase activity;

    OptionTwoCheckListener(LoadBase loadbase) {
        activity = loadbase;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        int i;
        if (!activity.ignoreChecks){
            activity.secondOptionChecked = flag;
            if (flag)
                i = 1;
            else
                i = -1;
            // With total 10 and size 6, checking gives 16 and unchecking brings it back to 10.
            activity.totalSize = activity.totalSize + i * activity.secondOptionSizes[0];
            activity.updateTotalSize();
            activity.selectMode(activity.selectedMode);
        }
    }
}
