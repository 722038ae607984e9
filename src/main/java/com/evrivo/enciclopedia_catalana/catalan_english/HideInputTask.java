/*
 * Runnable that, when run, calls hideKeyboard on the WindowInput it was built with.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

final class HideInputTask implements Runnable {

    final Start start;
    final WindowInput input;

    HideInputTask(Start start, WindowInput windowinput) {
        this.start = start;
        input = windowinput;
    }

    @Override
    public final void run() {
        input.hideKeyboard();
    }

}
