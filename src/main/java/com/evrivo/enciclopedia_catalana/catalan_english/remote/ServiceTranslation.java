/*
 * A Translation whose current dictionary is whatever the service's handler last selected, so
 * rendering follows each request's dictionary.
 */
package com.evrivo.enciclopedia_catalana.catalan_english.remote;

import android.content.Context;

import com.evrivo.enciclopedia_catalana.catalan_english.Dictionary;
import com.evrivo.enciclopedia_catalana.catalan_english.Translation;

final class ServiceTranslation extends Translation {
  final EvrivoService service;
  ServiceTranslation(EvrivoService service, Context context) {
    super(context);
    this.service = service;
  }
  @Override protected final Dictionary currentDictionary() {
    return service.dictionary;
  }
}
