/*
 * Click handler that advances LoadBase's steps: step 2 shows the third step, step 3 shows the
 * storage message and moves to 4, and step 4 tries to start loading.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.os.Environment;
import android.view.View;

final class StorageClickListener implements View.OnClickListener {
    final LoadBase activity;

    StorageClickListener(LoadBase loadbase) {
        activity = loadbase;
    }

    @Override
    public final void onClick(View view) {
        switch (activity.step) {
            default:
                break;

            case 3:
                activity.hideStepViews();
                activity.messageText.setText(activity.getString(R.string.load_base_storage_message));
                activity.step = 4;
                break;

            case 4:
                String s = Environment.getExternalStorageState();
                // At step 4 external storage must be mounted, else dialog 3 is shown; when mounted
                // but canLoad is false, dialog 4 is shown instead of startLoad(4).
                if (s.equals(Environment.MEDIA_MOUNTED)) {
                    if (activity.canLoad())
                        activity.startLoad(4);
                    else
                        activity.showDialog(4);
                } else {
                    activity.showDialog(3);
                }
                break;

            case 2:
                activity.hideStepViews();
                activity.showThirdStep();
                break;
        }
    }
}
