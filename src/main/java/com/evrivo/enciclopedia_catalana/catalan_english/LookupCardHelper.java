/*
 * Adp subclass that takes its sound player, dictionary and edit text from one LookupCard; each
 * getter reads the card's field on every call, so later changes to the card are seen.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.Context;
import android.widget.EditText;

final class LookupCardHelper extends Adp {

    final LookupCard lookupCard;

    LookupCardHelper(LookupCard lookupcard, Context context) {
        super(context);
        lookupCard = lookupcard;
    }

    @Override
    protected final IPlaySound getSoundPlayer() {
        return lookupCard;
    }

    @Override
    protected final Dictionary getDictionary() {
        return lookupCard.dictionary;
    }

    @Override
    protected final EditText getEditText() {
        return lookupCard.editText;
    }
}
