/*
 * Holds at most one licence dialog in a static field. register builds and shows the dialog only
 * when none is held and "load.accepted" is not set. dismissDialog and closeDialog both clear the
 * field, so a later register can show the dialog again.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

// The licence notice over the word list, shown at each start until the licence is accepted ("load.accepted").
public final class Mobile {
    private static Dialog dialog;

    private Mobile() {
    }

    public static void register(Start start) {
        SharedPreferences preferences = Start.getPrefs(start);
        // The null check stops a second dialog from opening when register runs again while one is
        // still shown.
        if (dialog == null && !preferences.getBoolean("load.accepted", false)) {
            CheckBox checkBox = new CheckBox(start);
            checkBox.setText(R.string.licence_accept);
            dialog = new AlertDialog.Builder(start).setTitle(R.string.app_name).setMessage(R.string.licence_text)
                    .setView(checkBox)
                    .setPositiveButton(R.string.ok, new AcceptLicenseListener(checkBox, preferences, start))
                    .setOnCancelListener(new MobileCancelListener(start)).create();
            dialog.show();
        }
    }

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static void closeDialog(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
        dialog = null;
    }
}
