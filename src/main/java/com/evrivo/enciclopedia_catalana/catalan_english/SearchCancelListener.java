/*
 * Cancel listener for the search dialog that interrupts the running search thread, if there is
 * one. Interruption only signals the thread, which has to check the flag itself to stop.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.DialogInterface;

final class SearchCancelListener implements DialogInterface.OnCancelListener {
    final FuzzySearch search;

    SearchCancelListener(FuzzySearch fuzzySearch) {
        this.search = fuzzySearch;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (this.search.searchThread != null) {
            this.search.searchThread.interrupt();
        }
    }
}
