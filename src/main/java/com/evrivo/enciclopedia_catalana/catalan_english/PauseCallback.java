package com.evrivo.enciclopedia_catalana.catalan_english;

final class PauseCallback implements Runnable {
    final Start start;

    PauseCallback(Start start) {
        this.start = start;
    }

    @Override
    public final void run() {
        Start.access$1000(this.start);
        this.start.wordList.refresh();
    }
}
