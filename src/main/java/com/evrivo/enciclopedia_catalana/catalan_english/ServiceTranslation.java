/*
 * Translation whose current dictionary comes from RemoteEvriVoService.getDictionary for
 * ClientState's current item, looked up again on every call.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.Context;

final class ServiceTranslation extends Translation {

    final RemoteEvriVoService service;


    public ServiceTranslation(RemoteEvriVoService service,Context ctx) {
        super(ctx);
        this.service =  service;
    }

    @Override
    protected final Dictionary currentDictionary() {
        return RemoteEvriVoService.getDictionary(ClientState.getCurrentItem());
    }


}
