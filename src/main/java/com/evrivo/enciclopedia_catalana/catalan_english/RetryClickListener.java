/*
 * Click handler that calls LoadBase.retry on every click of the view it is attached to.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final LoadBase activity;

    RetryClickListener(LoadBase loadbase) {
        activity = loadbase;
    }

    @Override
    public final void onClick(View view) {
        activity.retry();
    }
}
