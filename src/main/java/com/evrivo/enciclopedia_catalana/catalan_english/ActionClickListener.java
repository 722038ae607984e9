/*
 * Forwards every click on the view it is attached to straight to onActionButtonClick of the
 * LoadBase given at construction.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    final LoadBase activity;

    ActionClickListener(LoadBase base) {
        activity = base;
    }

    @Override
    public final void onClick(View view) {
        activity.onActionButtonClick();
    }
}
