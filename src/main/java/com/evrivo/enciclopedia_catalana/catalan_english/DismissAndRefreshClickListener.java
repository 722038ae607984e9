/*
 * Dialog button handler that closes the current dialog first and then asks the shared DialogUtils
 * to show its dialog again.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.DialogInterface;

final class DismissAndRefreshClickListener implements DialogInterface.OnClickListener {
    final DialogUtils dialogUtils;

    DismissAndRefreshClickListener(DialogUtils dialogUtils) {
        this.dialogUtils = dialogUtils;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.dialogUtils.showDialog();
    }
}
