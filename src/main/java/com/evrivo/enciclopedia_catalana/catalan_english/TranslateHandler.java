/*
 * Handles TranslateActivity's progress messages on the looper of the thread that created it. Code
 * 13 starts the title-bar spinner, and code 14 stops it and shows the page.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.os.Handler;
import android.os.Message;

final class TranslateHandler extends Handler {
    final TranslateActivity activity;

    TranslateHandler(TranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            // Any other code is ignored.
            default:
                break;

            case 13:
                activity.setProgressBarIndeterminateVisibility(true);
                break;

            case 14:
                activity.setProgressBarIndeterminateVisibility(false);
                activity.showPage();
                break;
        }
    }
}
