/*
 * Handler that plays a sound through the BaseActivity's launcher on a what-0 message, using the
 * dictionary id and position carried in the message bundle.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.os.Handler;
import android.os.Message;

final class BaseActivityHandler extends Handler {
    final BaseActivity activity;

    BaseActivityHandler(BaseActivity baseactivity) {
        activity = baseactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // Read before the switch for every code; getData never returns null, so a missing
        // "position" key reads as 0.
        int position = message.getData().getInt("position");
        switch (message.what) {
            default:
                break;

            case 0:
                // The holder list is looked up and removed by the Message object itself, so the
                // entry does not stay behind after playback starts.
                ViewHolderList holders = (ViewHolderList)activity.pendingLists.remove(message);
                int dictId = message.getData().getInt("dictId");
                activity.launcher.playSound(dictId, position, holders);
                break;
        }
    }
}
