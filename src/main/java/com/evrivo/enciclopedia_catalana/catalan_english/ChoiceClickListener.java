/*
 * Responds to a dialog choice by removing dialog 3. If the flash-card app is installed, it sends
 * that app an INSERT intent describing the current word; otherwise it shows dialog 4.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class ChoiceClickListener implements DialogInterface.OnClickListener {
    final Start start;

    ChoiceClickListener(Start start) {
        this.start = start;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.start.removeDialog(3);
        if (this.start.flashAppInstalled) {
            Intent intent = new Intent("com.paragon.all_flash.action.INSERT");
            WordItem wi = ClientState.getCurrentItem();
            boolean soundsSupported = false;
            // A sound id of -1 means the word has no sound, so the "sound" extra stays false.
            if (wi.getSoundId() != -1)
                soundsSupported = true;
            Uri headUri = Start.buildSoundUri(wi.getDictId(), wi.getSoundId(), wi.getText());
            Uri itemUri = Start.buildItemUri(wi);
            Uri transUri = Start.buildDictUri("dict", wi.getDictId(), wi.getIndex());
            // The "card" extra keeps this order: headword text, sound URI, item URI, translation
            // URI.
            String[] data = { wi.getText(), headUri.toString(), itemUri.toString(), transUri.toString() };
            intent.putExtra("card", data);
            intent.putExtra("sound", soundsSupported);
            this.start.startActivity(intent);
        } else
            this.start.showDialog(4);
    }
}
