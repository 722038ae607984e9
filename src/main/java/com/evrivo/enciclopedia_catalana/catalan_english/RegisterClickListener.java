/*
 * Dialog button handler that starts registration through WindowRegister with the shared
 * DialogUtils and only then dismisses the dialog.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.DialogInterface;

final class RegisterClickListener implements DialogInterface.OnClickListener {
    final DialogUtils dialogUtils;

    RegisterClickListener(DialogUtils dialogUtils) {
        this.dialogUtils = dialogUtils;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        WindowRegister.register(this.dialogUtils);
        dialogInterface.dismiss();
    }
}
