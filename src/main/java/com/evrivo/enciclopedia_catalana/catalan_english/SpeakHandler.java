/*
 * Handles messages for the speak button. When a message's data holds a "lang" string list, a map
 * built from that list replaces the shared ButtonSpeak.languageCodes. Button visibility is
 * refreshed after every message, with or without data.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

final class SpeakHandler extends Handler {
    final ButtonSpeak buttonSpeak;

    SpeakHandler(ButtonSpeak buttonSpeak) {
        this.buttonSpeak = buttonSpeak;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle bundle = msg.getData();
        if (bundle != null) {
            ArrayList<String> langs = bundle.getStringArrayList("lang");
            if (langs != null) {
                ButtonSpeak.languageCodes = ButtonSpeak.toLanguageMap(langs);
            }
        }
        this.buttonSpeak.updateVisibility();
    }

}
