/*
 * Gives the Translation base the dictionary of the entry being rendered for the widget: the
 * ClientState current item's dictId, looked up in the service's bundle, or null when there is no
 * current item.
 */
package com.evrivo.enciclopedia_catalana.catalan_english.widgets;

import com.evrivo.enciclopedia_catalana.catalan_english.ClientState;
import com.evrivo.enciclopedia_catalana.catalan_english.Dictionary;
import com.evrivo.enciclopedia_catalana.catalan_english.Translation;
import com.evrivo.enciclopedia_catalana.catalan_english.WordItem;

final class WordDayTranslation extends Translation {
  final WordDayProvider.UpdateService service;

  WordDayTranslation(WordDayProvider.UpdateService service) {
    super(service);
    this.service = service;
  }

  @Override protected final Dictionary currentDictionary() {
    WordItem item = ClientState.getCurrentItem();
    return item == null ? null : service.dictionaries.getDictionary(item.getDictId());
  }
}
