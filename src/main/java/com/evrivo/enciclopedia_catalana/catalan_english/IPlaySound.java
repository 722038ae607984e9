package com.evrivo.enciclopedia_catalana.catalan_english;

// Plays the sound of a list row (the row's sound id is in viewHolder.position).
public interface IPlaySound {
    void playSound(ViewHolderList viewHolder, int dictId);
}
