package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.Context;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

// Shows and hides the soft keyboard of the input field; the keyboard type goes to the input method with the field.
public class KeyboardManager {
    private InputMethodManager inputMethodManager;

    public KeyboardManager(Start start) {
        inputMethodManager = (InputMethodManager) start.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    // Soft keyboards exist from Android 1.5 on.
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE;
    }

    // type: "default", "qwerty", "cyrillic" or "greek" (Language.getKeyboardType)
    public final void attach(EditText editText, String type) {
        editText.setPrivateImeOptions("com.evrivo.ime.softkeyboard.keyboard=" + type);
    }

    public final void showKeyboard(EditText editText) {
        inputMethodManager.showSoftInput(editText, 0);
    }

    public final void hideKeyboard(EditText editText) {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
