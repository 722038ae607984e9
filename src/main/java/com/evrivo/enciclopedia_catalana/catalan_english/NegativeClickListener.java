/*
 * Closes the dialog with the given id when its negative button is pressed. It uses dismissDialog,
 * so Start keeps the dialog for reuse instead of rebuilding it.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {
    final Start start;
    final int dialogId;

    NegativeClickListener(Start start, int dialogId) {
        this.start = start;
        this.dialogId = dialogId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.start.dismissDialog(this.dialogId);
    }
}
