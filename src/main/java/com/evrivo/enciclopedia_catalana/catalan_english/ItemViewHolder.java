/*
 * Caches the text view of one dictionary-choice row, so a recycled row can be rebound without
 * another view lookup.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.widget.TextView;

final class ItemViewHolder {
    final DictionaryChoiceAdapter adapter;
    TextView textView;

    public ItemViewHolder(DictionaryChoiceAdapter adapter, TextView textView) {
        this.adapter = adapter;
        this.textView = textView;
    }
}
