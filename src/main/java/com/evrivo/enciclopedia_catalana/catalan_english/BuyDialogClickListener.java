/*
 * Dialog button handler that opens the purchase URL from WindowBuy for the activity held by the
 * shared DialogUtils, whichever button index fired.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.DialogInterface;

final class BuyDialogClickListener implements DialogInterface.OnClickListener {
    final DialogUtils dialogUtils;

    BuyDialogClickListener(DialogUtils dialogUtils) {
        this.dialogUtils = dialogUtils;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        WindowBuy.openUrl(this.dialogUtils.activity, WindowBuy.getBuyUrl(this.dialogUtils.activity));
    }
}
