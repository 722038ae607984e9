/*
 * Runnable that calls showFor on the card's suggestion list with its edit text, and does nothing
 * if the list is null when it runs.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

final class DeferredLookupTask implements Runnable {

    final LookupCard card;

    DeferredLookupTask(LookupCard lookupcard) {
        card = lookupcard;
    }

    @Override
    public final void run() {
        if (card.suggestionList != null)
            card.suggestionList.showFor(card.editText);
    }
}
