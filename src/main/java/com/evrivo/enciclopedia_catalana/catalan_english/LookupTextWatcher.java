/*
 * TextWatcher that passes every edit of the lookup field to the LookupCard once the change is
 * applied.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.text.Editable;
import android.text.TextWatcher;

final class LookupTextWatcher
        implements TextWatcher
{

    LookupTextWatcher(LookupCard lookupcard)
    {
        card = lookupcard;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        // Blank or whitespace-only text skips the search, yet onInputChanged still runs with the
        // untrimmed text; for example "  " reaches onInputChanged but not search.
        if(!editable.toString().trim().equals(""))
            card.search(editable.toString());
        card.onInputChanged(editable.toString());
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    final LookupCard card;
}
