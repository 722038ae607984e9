/*
 * Calls LoadBase.onConfirm and then removes dialog 0, so the dialog is built again rather than
 * reused when next shown.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final LoadBase activity;

    ConfirmDialogListener(LoadBase loadbase) {
        activity = loadbase;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.onConfirm();
        activity.removeDialog(0);
    }
}
