/*
 * Translation variant that picks its dictionary on each call, looking it up through
 * DictionaryProvider for ClientState's currently selected item.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.Context;

final class ProviderTranslation extends Translation {
    final DictionaryProvider provider;

    public ProviderTranslation(DictionaryProvider dictionaryProvider, Context context) {
        super(context);
        this.provider = dictionaryProvider;
    }

    @Override
    protected final Dictionary currentDictionary() {
        return DictionaryProvider.getDictionaryFor(ClientState.getCurrentItem());
    }
}
