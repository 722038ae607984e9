/*
 * Runnable that plays one dictionary entry's sound: it reads the sound bytes for the index from
 * that entry's sound file and hands them, with the entry's frequency value, to the current
 * activity's player.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

final class DictionaryWordRunnable implements Runnable {
    final Dictionary dictionary;
    final int index;

    DictionaryWordRunnable(Dictionary dictionary, int index) {
        this.dictionary = dictionary;
        this.index = index;
    }

    @Override
    public final void run() {
        try {
            // the sound as Launcher.Player and SoundPlayTask play it
            Sound.getPlayer(Start.getCurrent()).play(this.dictionary.readSoundBytes(this.index, this.dictionary.getSoundFile(this.index)), this.dictionary.getSoundData(this.index).freq);
        } catch (Exception e) {
            // Any failure while reading or playing is only logged, so whoever runs this never sees
            // an exception.
            e.printStackTrace();
        }
    }
}
