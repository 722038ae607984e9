/*
 * Binder stub for IRemoteService that lets clients add or remove their IRemoteServiceCallback in
 * the service's callbacks list, which the what-2 broadcast in ServiceMessageHandler goes through.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import com.paragon.Iservice.IRemoteService;
import com.paragon.Iservice.IRemoteServiceCallback;

final class CallbackRegistryBinder extends IRemoteService.Stub {

    final RemoteEvriVoService service;

    CallbackRegistryBinder(RemoteEvriVoService remoteService) {
        service = remoteService;
    }

    @Override
    public final void registerCallback(IRemoteServiceCallback iremoteservicecallback) {
        // A null callback is dropped silently instead of reaching the registry.
        if (iremoteservicecallback != null)
            service.callbacks.register(iremoteservicecallback);
    }

    @Override
    public final void unregisterCallback(IRemoteServiceCallback iremoteservicecallback) {
        if (iremoteservicecallback != null)
            service.callbacks.unregister(iremoteservicecallback);
    }

}
