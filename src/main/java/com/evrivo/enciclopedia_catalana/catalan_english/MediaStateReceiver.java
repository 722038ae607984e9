package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Releases the provider's bases when the memory card goes and loads them again when it is back.
final class MediaStateReceiver extends BroadcastReceiver {
    final DictionaryProvider provider;

    MediaStateReceiver(DictionaryProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The static bases are closed and dropped so nothing reads files from a card that is
        // going; the null check lets a repeated eject pass.
        if (Intent.ACTION_MEDIA_EJECT.equals(intent.getAction())) {
            if (DictionaryProvider.dictionaries != null) {
                DictionaryProvider.dictionaries.close();
                DictionaryProvider.dictionaries = null;
            }
        } else if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
            // The provider loads the bases again once the card is back.
            provider.initialize();
        }
    }
}
