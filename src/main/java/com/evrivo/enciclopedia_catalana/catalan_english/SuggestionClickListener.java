/*
 * Removes suggestion dialog 2 and puts the picked suggestion into the search text. The value of
 * which indexes Start.results directly, so the results and the dialog rows must be in the same
 * order.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.DialogInterface;

final class SuggestionClickListener implements DialogInterface.OnClickListener {
    final Start start;

    SuggestionClickListener(Start start) {
        this.start = start;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.start.removeDialog(2);
        Start.setSearchTextFor(this.start, (String) this.start.results.get(which));
    }
}
