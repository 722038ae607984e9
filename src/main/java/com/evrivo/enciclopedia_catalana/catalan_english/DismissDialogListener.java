/*
 * Dialog button handler that removes LoadBase dialog 0, whatever button index it is called with,
 * so it is rebuilt on its next showing.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final LoadBase activity;

    DismissDialogListener(LoadBase loadbase) {
        activity = loadbase;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.removeDialog(0);
    }
}
