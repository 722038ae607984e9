package com.evrivo.enciclopedia_catalana.catalan_english;

final class DictionaryWordRunnable implements Runnable {
    final Dictionary dictionary;
    final int index;

    DictionaryWordRunnable(Dictionary dictionary, int i) {
        this.dictionary = dictionary;
        this.index = i;
    }

    @Override
    public final void run() {
        try {
            this.dictionary.sound.play(this.index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
