/*
 * Handles a pick in Start's dictionary-choice list. Position 0 opens AboutActivity, and position n
 * opens info entry n-1 of the current dictionary in TranslateActivity.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class StartDialogClickListener implements DialogInterface.OnClickListener {
    final Start start;

    StartDialogClickListener(Start start) {
        this.start = start;
    }

    @Override
    public final void onClick(DialogInterface dialog, int position) {
        if (position == 0) {
            Intent aboutIntent = new Intent(this.start, AboutActivity.class);
            this.start.startActivity(aboutIntent);
        } else {
            int index = position - 1;
            // Positions beyond the dictionary's info count open nothing, but the dialog is still
            // dismissed.
            if ((index >= 0) && (index < start.currentDictionary().getInfoCount())) {
                Activity activity = this.start;
                int dictId = start.currentDictionary().dictId;
                Intent intent = new Intent(activity, TranslateActivity.class);
                // Sends type 102 with the info index as wordId; the result returns to Start under
                // request code 201.
                intent.putExtra("type", 102);
                intent.putExtra("dictId", dictId);
                intent.putExtra("wordId", index);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivityForResult(intent, 201);
            }
        }
        dialog.dismiss();
    }
}
