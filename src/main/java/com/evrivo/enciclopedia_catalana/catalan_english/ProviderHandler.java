/*
 * Handler bound to the supplied looper, so its messages run on that looper's thread; it also keeps
 * the DictionaryProvider reference.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.os.Handler;
import android.os.Looper;

final class ProviderHandler extends Handler {
    final DictionaryProvider provider;

    public ProviderHandler(DictionaryProvider dictionaryProvider, Looper looper) {
        super(looper);
        this.provider = dictionaryProvider;
    }
}
