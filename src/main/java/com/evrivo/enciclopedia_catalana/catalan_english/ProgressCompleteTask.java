/*
 * Runnable that, only when built with true, hides the card's progress bar and the list's progress;
 * built with false it does nothing.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

final class ProgressCompleteTask implements Runnable {
    final LookupCard card;
    final boolean visible;
    final ViewHolderList list;

    ProgressCompleteTask(LookupCard card, boolean flag, ViewHolderList holderlist) {
        this.card = card;
        visible = flag;
        list = holderlist;
    }

    @Override
    public final void run() {
        if (visible) {
            card.setProgressBarVisibility(false);
            list.hideProgress();
        }
    }
}
