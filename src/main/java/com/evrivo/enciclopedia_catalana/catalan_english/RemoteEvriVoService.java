/*
 * A service that loads the dictionaries once into a static bundle and serves them to bound
 * clients; the binder it returns depends on the bind intent's action. ServiceMessageHandler runs
 * on its own HandlerThread. handleUri turns an article URI into formatted and plain text, cached
 * in uriCache under that URI. The dictionaries bundle and uriCache are static, so every instance
 * of the service shares them.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteCallbackList;

import com.evrivo.engine.sldExceptionInternal;
import com.evrivo.engine.sldExceptionResource;
import com.paragon.Iservice.IEvrivoService;
import com.paragon.Iservice.IRemoteService;
import com.paragon.Iservice.IRemoteServiceCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The bound service of client apps (e.g. the flash cards): bound with the action IEvrivoService it translates
 * article URIs (dict:/&lt;dictId&gt;?id=&lt;index&gt;) and gives sounds; with IRemoteService it keeps the callbacks
 * told when a translation asked for is ready.
 */
public class RemoteEvriVoService extends Service {

    /**
     * Loaded only by an onCreate that finds it null; later instances reuse it.
     */
    static Bundle dictionaries;

    /**
     * Each value holds two items: the article's HTML first, then its plain text.
     */
    static Map<Uri, CharSequence[]> uriCache = new HashMap<Uri, CharSequence[]>();

    Uri uri;

    ServiceMessageHandler handler;

    /**
     * RemoteCallbackList drops the callbacks of client processes that die; kill in onDestroy
     * unregisters the rest.
     */
    final RemoteCallbackList<IRemoteServiceCallback> callbacks = new RemoteCallbackList<IRemoteServiceCallback>();

    /**
     * Gives null for a null item; needs dictionaries to be loaded first.
     */
    static Dictionary getDictionary(WordItem item) {
        return item == null ? null : dictionaries.getDictionary(item.getDictId());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler gets this thread's looper, so its messages are handled off the main thread
        // until onDestroy quits the looper.
        HandlerThread thread = new HandlerThread("remote evrivo thread");
        thread.start();
        handler = new ServiceMessageHandler(this, thread.getLooper());
        if (dictionaries == null) {
            // Preferences and the phonetic font are set up only outside network mode.
            if (!ClientState.isNetworkMode()) {
                ClientState.loadPreferences(Start.getPrefs(this));
                PhoneticRenderer.init(this);
            }
            StartThread startThread = new StartThread(this,
                    Start.createListeners(this, new ServiceTranslation(this, this), false, false));
            startThread.execute();
            dictionaries = startThread.getBundle();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callbacks.kill();
        handler.getLooper().quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (IEvrivoService.class.getName().equals(intent.getAction())) {
            return new EvriVoServiceBinder(this);
        }
        if (IRemoteService.class.getName().equals(intent.getAction())) {
            return new CallbackRegistryBinder(this);
        }
        // Any other action gets a null binder, so that bind connects to nothing.
        return null;
    }

    // renders the article the URI names and keeps its formatted and plain text
    final void handleUri(Uri articleUri) {
        Dictionary dictionary;
        int id;
        if (dictionaries == null) {
            return;
        }
        try {
            // Example: dict:/3?id=17 gives dictionary 3 and entry 17. A non-numeric segment or a
            // missing id throws NumberFormatException, and nothing is cached.
            dictionary = dictionaries.getDictionary(Integer.parseInt(articleUri.getLastPathSegment()));
            id = Integer.parseInt(articleUri.getQueryParameter("id"));
        } catch (NumberFormatException e) {
            return;
        }
        if (dictionary == null) {
            return;
        }
        // The looked-up item becomes ClientState's current item before the text is read.
        ClientState.setCurrentItem(dictionary.lookupItem(null, id, false));
        try {
            dictionary.getAltText(id);
            // The cached pair is read from ClientState.primaryTranslation right after getAltText
            // for the same id.
            uriCache.put(articleUri, new CharSequence[] {
                    ClientState.primaryTranslation.getHtml(), ClientState.primaryTranslation.getText() });
        } catch (sldExceptionResource e) {
            // On a resource or internal error the failure is only logged, and the URI gets no
            // cache entry.
            e.printStackTrace();
        } catch (sldExceptionInternal e) {
            e.printStackTrace();
        }
    }
}
