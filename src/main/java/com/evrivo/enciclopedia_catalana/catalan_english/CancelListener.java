/*
 * When the dialog is cancelled, removes managed dialog 2 from Start, so it is built again from
 * scratch the next time it is shown.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
    final Start start;

    CancelListener(Start start) {
        this.start = start;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.start.removeDialog(2);
    }
}
