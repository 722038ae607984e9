/*
 * Cancel handler that closes the dialog through Mobile.closeDialog, the same call
 * AcceptLicenseListener makes after its button click.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.app.Activity;
import android.content.DialogInterface;

final class MobileCancelListener implements DialogInterface.OnCancelListener {
    final Activity activity;

    MobileCancelListener(Activity activity1) {
        activity = activity1;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        Mobile.closeDialog(dialoginterface);
    }
}
