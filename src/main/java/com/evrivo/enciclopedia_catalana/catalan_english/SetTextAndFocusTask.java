/*
 * Runnable that puts the given text into the input field, focuses it, hides the keyboard and then
 * asks Start to schedule a search for the same text.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

final class SetTextAndFocusTask implements Runnable {

    final Start start;
    final WindowInput input;
    final String text;

    SetTextAndFocusTask(Start start, WindowInput windowinput, String s) {
        this.start = start;
        input = windowinput;
        text = s;
    }

    @Override
    public final void run() {
        input.getEditText().setText(text);
        input.getEditText().requestFocus();

        input.hideKeyboard();
        start.scheduleSearch(text);
    }
}
