/*
 * Dialog button handler that removes LoadBase dialog 3, so the dialog is built anew the next time
 * it is shown.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final LoadBase activity;

    CancelDialogListener(LoadBase loadbase) {
        activity = loadbase;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.removeDialog(3);
    }
}
