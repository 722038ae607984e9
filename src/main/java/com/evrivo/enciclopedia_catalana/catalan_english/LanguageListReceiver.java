/*
 * Broadcast receiver that takes a language list from an ordered broadcast's result extras. It
 * forwards the list to a handler, so the list is processed on that handler's thread rather than in
 * onReceive.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

final class LanguageListReceiver extends BroadcastReceiver {
    final ButtonSpeak buttonSpeak;
    final String extraKey;
    final Handler handler;

    LanguageListReceiver(ButtonSpeak buttonSpeak, String extraKey, Handler handler) {
        this.buttonSpeak = buttonSpeak;
        this.extraKey = extraKey;
        this.handler = handler;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // With false, no empty bundle is created for us. Null means no results were supplied, and
        // then no message is sent.
        Bundle bundle = getResultExtras(false);
        if (bundle != null) {
            ArrayList<String> arrayList = bundle.getStringArrayList(this.extraKey);
            Message message = this.handler.obtainMessage();
            message.getData().clear();
            // The list travels under the key "lang" and is null if the extras lack the configured
            // key.
            message.getData().putStringArrayList("lang", arrayList);
            this.handler.sendMessage(message);
        }
    }
}
