/*
 * Plays the sound for a list row whose position is fixed when the listener is created. Any
 * exception from playback is printed and swallowed, so a click never throws.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.view.View;

final class PlaySoundClickListener implements View.OnClickListener {
    final ViewHolderList viewHolder;
    final IPlaySound playSound;
    final int position;

    PlaySoundClickListener(ViewHolderList viewHolder, IPlaySound playSound, int position) {
        this.viewHolder = viewHolder;
        this.playSound = playSound;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        try {
            playSound.playSound(viewHolder, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
