/*
 * Handler on the given Looper that carries out RemoteEvriVoService's work by code: 1 translates
 * service.uri and then queues 2, 2 calls every registered callback, and 3 saves a sound file using
 * the bundle's dictId, soundId and fileStr.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.paragon.Iservice.IRemoteServiceCallback;

import java.io.File;

final class ServiceMessageHandler extends Handler {

    final RemoteEvriVoService service;

    public ServiceMessageHandler(RemoteEvriVoService remoteService, Looper looper) {
        super(looper);
        service = remoteService;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        default:
            break;

        case 1:
            service.handleUri(service.uri);
            // Callbacks are told only after handleUri has returned, through a fresh code 2
            // message.
            sendMessage(obtainMessage(2));
            break;

        case 2:
            // beginBroadcast must be paired with finishBroadcast; a RemoteException from one
            // client is skipped so the rest are still called.
            int length = service.callbacks.beginBroadcast();
            for (int i = 0; i < length; i++) {
                IRemoteServiceCallback callback = service.callbacks.getBroadcastItem(i);
                try {
                    callback.onResult("dd", false);
                } catch (RemoteException remoteexception) {
                    continue;
                }
            }

            service.callbacks.finishBroadcast();
            break;

        case 3:
            int dictId = message.getData().getInt("dictId");
            int soundId = message.getData().getInt("soundId");
            String pathStr = message.getData().getString("fileStr");
            RemoteEvriVoService.dictionaries.getDictionary(dictId).saveSound(soundId, new File(pathStr));
            break;
        }
    }
}
