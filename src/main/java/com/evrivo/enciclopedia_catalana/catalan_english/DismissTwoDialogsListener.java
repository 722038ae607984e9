/*
 * Removes both LoadBase dialog 2 and dialog 0 on any button click, so both are rebuilt from
 * scratch when next shown.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.DialogInterface;

final class DismissTwoDialogsListener implements DialogInterface.OnClickListener {
    final LoadBase activity;

    DismissTwoDialogsListener(LoadBase loadbase) {
        activity = loadbase;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.removeDialog(2);
        activity.removeDialog(0);
    }
}
