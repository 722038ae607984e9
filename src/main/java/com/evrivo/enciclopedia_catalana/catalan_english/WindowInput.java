/*
 * Connects the Start activity's text field to input handling. It attaches a KeyboardManager using
 * the keyboard type of the current direction's source language, applies the shared typeface, and
 * installs text, key and focus listeners that each receive this object. showKeyboard, hideKeyboard
 * and refreshKeyboard pass through to the manager. refreshKeyboard reattaches it with the keyboard
 * type for whatever direction is current at the time of the call.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.widget.EditText;

public class WindowInput {
    Start activity;
    EditText editText;
    boolean ignoreChanges = false;
    
    private KeyboardManager keyboardManager;

    public WindowInput(Start cs) {
        this.activity = cs;

        // The Start layout must contain mytextedit; otherwise editText is null and the calls below
        // throw.
        this.editText = (EditText)activity.findViewById(R.id.mytextedit);

        keyboardManager = new KeyboardManager(activity);
        keyboardManager.attach(editText, activity.getDirection().getFrom().getKeyboardType());
        
        editText.setTypeface(Utils.getTypeface(activity));
        editText.addTextChangedListener(new InputTextWatcher(this));
        editText.setOnKeyListener(new InputKeyListener(this));
        editText.setOnFocusChangeListener(new InputFocusListener(this));
    }
    
    public final EditText getEditText() {
        return editText;
    }
    
    public final void showKeyboard() {
        if (keyboardManager != null)
            keyboardManager.showKeyboard(editText);
    }
    
    public final void hideKeyboard() {
        if (keyboardManager != null)
            keyboardManager.hideKeyboard(editText);
    }

    public final void refreshKeyboard() {
        if (keyboardManager != null)
            keyboardManager.attach(editText, activity.getDirection().getFrom().getKeyboardType());
    }
}
