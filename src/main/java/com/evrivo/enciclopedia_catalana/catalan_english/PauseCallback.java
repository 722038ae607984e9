/*
 * When run, saves Start's state first and then its launcher's history.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

final class PauseCallback implements Runnable {
    final Start start;

    PauseCallback(Start start) {
        this.start = start;
    }

    @Override
    public final void run() {
        Start.saveState(this.start);
        this.start.launcher.saveHistory();
    }
}
