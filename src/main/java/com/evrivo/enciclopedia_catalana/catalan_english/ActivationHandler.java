/*
 * StartupCheckTask gives this handler to Helper.sendGuardRequest. Any message it receives,
 * whatever its code or data, ends the check with finishCheck(true).
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.os.Handler;
import android.os.Message;

final class ActivationHandler extends Handler {
    final StartupCheckTask task;

    ActivationHandler(StartupCheckTask startupcheck) {
        task = startupcheck;
    }

    @Override
    public final void handleMessage(Message msg) {
        task.finishCheck(true);
    }
}
