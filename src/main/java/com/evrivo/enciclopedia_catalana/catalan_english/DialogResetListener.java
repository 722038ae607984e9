/*
 * Dialog button handler that removes dialog 4 and sends LoadBase back to its first step, setting
 * step to 1 before showFirstStep runs.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.DialogInterface;

final class DialogResetListener implements DialogInterface.OnClickListener {
    final LoadBase activity;

    DialogResetListener(LoadBase loadbase) {
        activity = loadbase;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.removeDialog(4);
        activity.step = 1;
        activity.showFirstStep();
    }
}
