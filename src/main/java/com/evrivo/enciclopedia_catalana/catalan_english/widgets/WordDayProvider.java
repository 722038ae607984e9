/*
 * Keeps a home-screen widget showing a due flash card from the default dictionary. onUpdate only
 * starts UpdateService. Its onStart builds one RemoteViews and pushes it to every widget instance
 * of this provider, then ignores further starts while the busy flag is set. buildUpdate loads the
 * dictionary bundle once per service instance and shares it with WordDayTranslation through the
 * dictionaries field. A card whose back has no text is rendered from its URI through the
 * ClientState current item.
 */
package com.evrivo.enciclopedia_catalana.catalan_english.widgets;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.evrivo.enciclopedia_catalana.catalan_english.Bundle;
import com.evrivo.enciclopedia_catalana.catalan_english.ClientState;
import com.evrivo.enciclopedia_catalana.catalan_english.Dictionary;
import com.evrivo.enciclopedia_catalana.catalan_english.R;
import com.evrivo.enciclopedia_catalana.catalan_english.Start;
import com.evrivo.enciclopedia_catalana.catalan_english.StartThread;
import com.evrivo.flash.CardFact;
import com.evrivo.flash.FlashCardsDB;
import com.evrivo.flash.WrappersActionDB;

/** The word-of-the-day home-screen widget: a flash card of this dictionary that is due, with its translation. */
public class WordDayProvider extends AppWidgetProvider {

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    context.startService(new Intent(context, UpdateService.class));
  }

  /** Fills the widgets; further requests within a minute of an update are ignored (busy). */
  public static class UpdateService extends Service {
    /**
     * Set on the first request that does any work; while it stays set, onStart returns without
     * touching the widgets.
     */
    boolean busy;
    Bundle dictionaries;

    @Override
    public void onStart(Intent intent, int startId) {
      super.onStart(intent, startId);
      if (!busy) {
        busy = true;
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(this, WordDayProvider.class)), buildUpdate());
        // 60000 ms is the one-minute window; UpdateServiceResetTask gets this service and runs on
        // the main looper's handler.
        new Handler().postDelayed(new UpdateServiceResetTask(this), 60000);
      }
    }

    @Override
    public IBinder onBind(Intent intent) {
      // The service is only started, never bound.
      return null;
    }

    private RemoteViews buildUpdate() {
      RemoteViews views = new RemoteViews(getPackageName(), R.layout.word_day_widget);
      // This placeholder stays when no bundle loads, no flash cards provider is found or no card
      // is due.
      views.setTextViewText(R.id.word_day_word, getString(R.string.word_day_none));
      WrappersActionDB.init(this);
      if (dictionaries == null) {
        StartThread thread = new StartThread(this, Start.createListeners(this, new WordDayTranslation(this), false, false));
        thread.execute();
        // getBundle may give null; dictionaries then stays null and the next update tries loading
        // again.
        dictionaries = thread.getBundle();
      }
      if (dictionaries != null && FlashCardsDB.CardsDB.rawQueryUri != null) {
        Dictionary dictionary = dictionaries.getDefaultDictionary();
        // 0 is passed as the pair id when the default dictionary has no pair.
        int pairId = dictionary.hasPairDictionary() ? dictionary.toPairDictionary().getDictId() : 0;
        CardFact card = WrappersActionDB.pickRandomDueCard(dictionary.getDictId(), pairId);
        if (card != null) {
          views.setTextViewText(R.id.word_day_word, card.front.text);
          // The card's stored back text wins; otherwise the article its URI names is rendered.
          views.setTextViewText(R.id.word_day_translation, card.back.text != null ? card.back.text : translate(card.back.textUri));
        }
      }
      return views;
    }

    // the plain text of the article that a card's URI names (scheme:/<dictId>?id=<index>)
    private CharSequence translate(Uri uri) {
      // For a URI such as scheme:/5?id=120 this reads dictionary 5 and article 120; a missing
      // segment or id, or any lookup failure, yields an empty translation.
      try {
        Dictionary dictionary = dictionaries.getDictionary(Integer.parseInt(uri.getLastPathSegment()));
        int id = Integer.parseInt(uri.getQueryParameter("id"));
        // The current item must be set before getAltText, because WordDayTranslation resolves its
        // dictionary from that item.
        ClientState.setCurrentItem(dictionary.lookupItem(null, id, false));
        dictionary.getAltText(id);
        return ClientState.primaryTranslation.getText();
      } catch (Exception e) {
        return "";
      }
    }
  }
}
