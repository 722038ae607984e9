package com.evrivo.enciclopedia_catalana.catalan_english;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evrivo.engine.sldExceptionInternal;
import com.evrivo.engine.sldExceptionResource;

/**
 * The word list of LookupCard, shown at the text typed in its field.
 */
final class SuggestionList {
    final ListView listView;
    final Adp adapter;

    SuggestionList(ListView listView, Adp adapter) {
        this.listView = listView;
        this.adapter = adapter;
    }

    // Shows the row that morphology added for the text, else the text's place in the word list.
    final void showFor(EditText editText) {
        int position = adapter.getSelectedPosition();
        if (position < 0) {
            try {
                position = LookupCard.dictionary.getWordIndex(editText.getText().toString());
            } catch (sldExceptionResource e) {
                e.printStackTrace();
            } catch (sldExceptionInternal e) {
                e.printStackTrace();
            }
        }
        listView.setVisibility(View.VISIBLE);
        listView.setSelectionFromTop(Math.max(position, 0), 0);
    }

    final void hide() {
        listView.setVisibility(View.GONE);
    }
}
