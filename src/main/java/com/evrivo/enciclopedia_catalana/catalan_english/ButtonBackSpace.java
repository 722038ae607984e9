/*
 * Wires an image button as a backspace key for the search field of a Start activity, with click
 * and long-click listeners that each hold this object. onBackSpace reads the query from
 * ClientState and normalizes it with the current dictionary. It then keeps the part after the
 * cursor, puts that in the field, and schedules a search with it. The activity passed in must be a
 * Start, because onBackSpace casts to it.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageButton;

public class ButtonBackSpace {

    ImageButton button;
    EditText editText;
    private Activity activity;

    public ButtonBackSpace(Activity activity, int buttonId, EditText editText) {
        super();
        button = (ImageButton) activity.findViewById(buttonId);
        this.editText = editText;
        this.activity = activity;
        button.setFocusable(true);
        button.setOnClickListener(new BackSpaceClickListener(this));
        button.setOnLongClickListener(new BackSpaceLongClickListener(this));
    }


    protected boolean onBackSpace() {
        ClientState.setBusy(false);
        final int cursorPosition = editText.getSelectionEnd();
        String query = ClientState.getQuery();
        String normalizedQuery = ((Start) activity).currentDictionary().normalizeText(query);
        if (!normalizedQuery.equals("")) {
            // For normalized "house" with the cursor at 2 in a focused field, this gives "use". An
            // unfocused field, or a cursor at or past the end, gives "".
            String toSearch = cursorPosition < normalizedQuery.length() && editText.isFocused()
                    ? normalizedQuery.substring(cursorPosition)
                    : "";
            editText.setText(toSearch);
            ((Start) activity).scheduleSearch(toSearch);
        }
        // Reports the event as handled on every path.
        return true;
    }

    protected final void focusEditText() {
        if (!editText.isFocused()) {
            editText.requestFocus();
        }
    }

    public final ImageButton getButton() {
        return button;
    }


}
