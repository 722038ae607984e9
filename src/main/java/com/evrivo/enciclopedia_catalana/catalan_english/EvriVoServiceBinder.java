/*
 * Binder stub for IEvrivoService that answers clients from RemoteEvriVoService's static
 * dictionaries and uriCache. translate is asynchronous and only posts what-1 or what-2 to the
 * service handler, while getTranslation works on the calling thread and prefers the cache.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.net.Uri;
import android.os.Message;

import com.paragon.Iservice.IEvrivoService;
import com.evrivo.sound.SoundData;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

final class EvriVoServiceBinder extends IEvrivoService.Stub {

	final RemoteEvriVoService service;

	EvriVoServiceBinder(RemoteEvriVoService remoteService) {
		service = remoteService;
	}

    @Override
    public final int getCurrentDictId(){
        return RemoteEvriVoService.dictionaries != null?
            RemoteEvriVoService.dictionaries.getDefaultDictionary().dictId:
            -1;
    }

    @Override
    public final int getPairDictId(){
        // -1 covers both the case with no dictionaries and a default dictionary with no pair.
        return RemoteEvriVoService.dictionaries  != null? 
                RemoteEvriVoService.dictionaries.getDefaultDictionary().hasPairDictionary()?
                        RemoteEvriVoService.dictionaries.getDefaultDictionary().toPairDictionary().dictId:
                            -1:
	                -1;
    }

    @Override
    public final int getSoundFrequency(int artid, int dictid){
        SoundData sd = RemoteEvriVoService.dictionaries.getDictionary(dictid).getSoundData(artid);
        return sd.freq;
    }

    @Override
    public final int getSoundId(Uri artUri){
        // The last path segment must be a decimal dictionary id, or parseInt throws; the fragment
        // carries the URL-encoded text passed to getSoundId.
        int dictId = Integer.parseInt(artUri.getLastPathSegment());
        Dictionary dict = RemoteEvriVoService.dictionaries.getDictionary(dictId);
        String segment = artUri.getFragment();
        if (segment != null) {
            try {
				return dict.getSoundId(URLDecoder.decode(segment));
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        // -1 when the URI has no fragment or getSoundId threw.
        return -1;
    }

    @Override
    public final boolean saveSound(String fileStr, int artid, int dictid){
        return RemoteEvriVoService.dictionaries.getDictionary(dictid).saveSound(artid, new File(fileStr));
    }

    @Override
    public final void translate(Uri artUri){
        // A null or already cached URI only posts what-2; otherwise service.uri is set first so
        // that what-1 finds it when handled.
        if(artUri != null && !RemoteEvriVoService.uriCache.containsKey(artUri)){
            service.uri = artUri;
            Message msg = service.handler.obtainMessage(1);
            service.handler.sendMessage(msg);
        }else
            service.handler.sendMessage(service.handler.obtainMessage(2));
    }


    @Override
    public final String getTranslation(Uri artUri,boolean isFormated){
        CharSequence translated;

        if(RemoteEvriVoService.uriCache.containsKey(artUri)){
            CharSequence strings[] = RemoteEvriVoService.uriCache.get(artUri);
            // Cache entries hold the formatted text at index 0 and the plain text at index 1.
            translated = strings[isFormated?0:1];
        }else{
            // On a cache miss the URI is translated here on the calling thread and the result is
            // read from ClientState.primaryTranslation.
            service.handleUri(artUri);
            translated = isFormated?ClientState.primaryTranslation.getHtml():ClientState.primaryTranslation.getText();
        }
        
        return translated.toString();
    }

    @Override
    public final boolean isRegistered(){
        return ClientState.isRegistered();
    }

}
