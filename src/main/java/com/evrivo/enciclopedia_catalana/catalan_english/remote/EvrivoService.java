/*
 * Answers article and dictionary-info requests that arrive as started intents. onCreate starts a
 * background HandlerThread and loads the dictionaries. onStart turns each intent action into a
 * ServiceHandler message and queues it, so lookups run off the main thread in arrival order.
 * ServiceHandler and ServiceTranslation share the fields translation, dictionaries and dictionary:
 * the handler selects dictionary before each lookup and the translation reads it. If loading has
 * failed, each request retries it, and if it fails again an ERROR message with code 3 is queued.
 */
package com.evrivo.enciclopedia_catalana.catalan_english.remote;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.view.WindowManager;

import com.evrivo.enciclopedia_catalana.catalan_english.Bundle;
import com.evrivo.enciclopedia_catalana.catalan_english.ClientState;
import com.evrivo.enciclopedia_catalana.catalan_english.Dictionary;
import com.evrivo.enciclopedia_catalana.catalan_english.PhoneticRenderer;
import com.evrivo.enciclopedia_catalana.catalan_english.Start;
import com.evrivo.enciclopedia_catalana.catalan_english.StartThread;
import com.evrivo.enciclopedia_catalana.catalan_english.Translation;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.lvl.LVLChecker;

public class EvrivoService extends Service {
  private sldTranslatorListener[] listeners;
  Translation translation;
  Bundle dictionaries;
  public Dictionary dictionary;

  public EvrivoService() { super(); }
  @Override public IBinder onBind(Intent intent) { return null; }

  /**
   * Copies the request extras into the message's data bundle, storing articleId under the key
   * "wordId". Missing int extras become -1, which ServiceHandler reads as "not given".
   */
  private static Message buildMessage(Intent intent, int what, String action) {
    String word = intent.getStringExtra("word");
    String type = intent.getStringExtra("contentType");
    int articleId = intent.getIntExtra("articleId", -1);
    int dictId = intent.getIntExtra("dictId", -1);
    String dir = intent.getStringExtra("dir");
    Message message = new Message();
    message.what = what;
    android.os.Bundle peekData = message.getData();
    peekData.putString("word", word);
    peekData.putString("type", type);
    peekData.putInt("wordId", articleId);
    peekData.putInt("dictId", dictId);
    peekData.putString("dir", dir);
    peekData.putString("action", action);
    return message;
  }

  /**
   * Builds the translation and listeners, then runs StartThread and keeps its bundle in
   * dictionaries. A null bundle means failure, and onStart will then retry.
   */
  private boolean initialize() {
    boolean result;
    translation = new ServiceTranslation(this,this);
    {
      boolean trial = Start.isOptionalFeatureEnabled(this);
      // Licensing is checked only when the optional feature is enabled, so the LVLChecker is never
      // built otherwise.
      boolean licensed = trial && new LVLChecker(this).allowAccess();
      listeners = Start.createListeners(this, translation, licensed, false);
    }

    // Preferences, screen width and the phonetic renderer are set up only outside network mode.
    if (!ClientState.isNetworkMode()) {
      ClientState.loadPreferences(Start.getPrefs(this));
      ClientState.setScreenWidth(((android.view.WindowManager)getSystemService("window")).getDefaultDisplay().getWidth());
      PhoneticRenderer.init(this);
    }
    StartThread thread = new StartThread(this, listeners);
    {
     thread.execute();
     result = ((dictionaries = thread.getBundle())!=null);
    }
    return result;
  }

  /**
   * Maps a request action to its reply broadcast action by suffix, e.g.
   * "...catalan_english.GET_ARTICLE" gives RECEIVE_ARTICLE. None of the suffixes ends another one,
   * so the order of the tests does not change the result. Unknown or null actions give null.
   */
  static String toBroadcastAction(String action) {
    return action==null?null
        :action.endsWith("GET_INFO")?"com.paragon.evrivo.action.RECEIVE_INFO"
        :action.endsWith("GET_ALL_INFO")?"com.paragon.evrivo.action.RECEIVE_ALL_INFO"
        :action.endsWith("GET_ARTICLE")?"com.paragon.evrivo.action.RECEIVE_ARTICLE"
        :action.endsWith("GET_ARTICLE_NAME")?"com.paragon.evrivo.action.RECEIVE_ARTICLE_NAME"
        :action.endsWith("FIND_ARTICLES")?"com.paragon.evrivo.action.RECEIVE_FIND_ARTICLES"
        :null;
  }

  private ServiceHandler handler;

  @Override public void onCreate() { 
    super.onCreate();
    HandlerThread thread = new HandlerThread("evrivo thread");
    thread.start();
    handler = new ServiceHandler(this, thread.getLooper());
    // The handler must exist before initialize, because onStart posts to it even when loading
    // fails.
    initialize();
  }

  @Override public void onDestroy() { 
    super.onDestroy();
    // Quitting the looper ends the background thread started in onCreate.
    handler.getLooper().quit();
  }

  @Override public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);
    // initialize runs again only while no dictionaries are loaded.
    if (dictionaries == null && !initialize()) { 
      String action = EvrivoService.toBroadcastAction(intent.getAction());
      // The error goes through the handler so that all replies are broadcast from the same thread.
      // Actions without a reply mapping get no answer at all.
      if (action != null) Message.obtain(handler, ServiceHandler.ERROR, 3, 0, action).sendToTarget();
      return;
    }
    String action = intent.getAction();
    // Accepted actions are this package name, a dot and a ServiceAction name. GET_INFO and
    // GET_ALL_INFO share one handler case, and the original action is kept so the reply uses the
    // matching broadcast.
    if (action.equals("com.evrivo.enciclopedia_catalana.catalan_english." + ServiceAction.GET_INFO)
     || action.equals("com.evrivo.enciclopedia_catalana.catalan_english." + ServiceAction.GET_ALL_INFO)) {
      String language = intent.getStringExtra("language");
      {
        Message message = new Message();
        message.what = ServiceHandler.GET_INFO;
        message.obj = language;
        message.getData().putString("action", action);
        handler.sendMessage(message);
       }
    } else if (action.equals("com.evrivo.enciclopedia_catalana.catalan_english." + ServiceAction.GET_ARTICLE)) {
      handler.sendMessage(EvrivoService.buildMessage(intent, ServiceHandler.GET_ARTICLE, action));
    } else if (action.equals("com.evrivo.enciclopedia_catalana.catalan_english." + ServiceAction.GET_ARTICLE_NAME)) {
      handler.sendMessage(EvrivoService.buildMessage(intent, ServiceHandler.WORD_NAME, action));
    } else if (action.equals("com.evrivo.enciclopedia_catalana.catalan_english." + ServiceAction.FIND_ARTICLES)) {
      handler.sendMessage(EvrivoService.buildMessage(intent, ServiceHandler.FIND_ARTICLES, action));
    }
  }
}
