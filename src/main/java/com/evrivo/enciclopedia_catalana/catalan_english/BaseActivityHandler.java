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
        int i = message.getData().getInt("position");
        switch (message.what) {
            default:
                break;

            case 0:
                ViewHolderList viewholderlist = (ViewHolderList)activity.pendingLists.remove(message);
                BaseActivity baseactivity = activity;
                int j = message.getData().getInt("dictId");
                baseactivity.launcher.playSound(j, i, viewholderlist);
                break;
        }
    }
}
