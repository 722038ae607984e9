/*
 * Click handler that hides secondLayout, shows firstLayout and resets LoadBase.step to 1, without
 * the showFirstStep call that DialogResetListener makes.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.view.View;

final class ToggleViewClickListener implements View.OnClickListener {
    final LoadBase activity;

    ToggleViewClickListener(LoadBase loadbase) {
        activity = loadbase;
    }

    @Override
    public final void onClick(View view) {
        activity.secondLayout.setVisibility(View.GONE);
        activity.firstLayout.setVisibility(View.VISIBLE);
        activity.step = 1;
    }
}
