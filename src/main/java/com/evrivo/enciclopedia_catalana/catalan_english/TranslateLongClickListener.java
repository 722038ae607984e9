/*
 * Consumes every long click on the translation view by returning true, so no default long-press
 * action, such as a context menu, runs.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.view.View;

final class TranslateLongClickListener implements View.OnLongClickListener {
    final WindowTranslate windowTranslate;

    TranslateLongClickListener(WindowTranslate windowTranslate) {
        this.windowTranslate = windowTranslate;
    }

    @Override
    public final boolean onLongClick(View v) {
        return true;
    }

}
