/*
 * Dialog button handler that stores true under "load.accepted" only when the check box is ticked,
 * then closes the dialog through Mobile.closeDialog, whatever button index it receives.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

final class AcceptLicenseListener implements DialogInterface.OnClickListener {
    final CheckBox checkBox;
    final SharedPreferences preferences;
    final Activity activity;

    AcceptLicenseListener(CheckBox checkbox, SharedPreferences sharedpreferences, Activity activity1)
    {
        checkBox = checkbox;
        preferences = sharedpreferences;
        activity = activity1;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        if (checkBox.isChecked())
            preferences.edit().putBoolean("load.accepted", true).commit();
        Mobile.closeDialog(dialoginterface);
    }
}
