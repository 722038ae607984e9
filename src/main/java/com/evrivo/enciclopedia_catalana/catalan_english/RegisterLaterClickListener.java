/*
 * Dialog button handler that calls WindowRegister.registerLater and then dismisses the dialog;
 * which button index fired makes no difference.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.DialogInterface;

final class RegisterLaterClickListener implements DialogInterface.OnClickListener {
    final DialogUtils dialogUtils;

    RegisterLaterClickListener(DialogUtils dialogUtils) {
        this.dialogUtils = dialogUtils;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        WindowRegister.registerLater();
        dialogInterface.dismiss();
    }
}
