/*
 * Handler that drives the single LoadBase.instance by message code: 0 dismisses progress, 1 calls
 * startLoad(3), 2 shows dialog 2 with the bundle's "Error" string, and 3 calls onLoadComplete.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.os.Handler;
import android.os.Message;

final class LoadBaseHandler extends Handler {
    LoadBaseHandler() {
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;

            case 3:
                LoadBase.instance.onLoadComplete();
                break;

            case 2:
                LoadBase.instance.dismissProgress();
                // Set before showDialog(2), so the value is already in place when that dialog is
                // created or shown.
                LoadBase.instance.errorMessage = message.getData().getString("Error");
                LoadBase.instance.showDialog(2);
                break;

            case 1:
                LoadBase.instance.startLoad(3);
                break;

            case 0:
                LoadBase.instance.dismissProgress();
                break;
        }
        super.handleMessage(message);
    }

}
