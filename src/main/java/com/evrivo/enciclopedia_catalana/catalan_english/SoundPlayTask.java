/*
 * Runnable that plays a Launcher player's data at the SoundData's frequency, getting the player
 * from the owner's context.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import com.evrivo.sound.SoundData;

final class SoundPlayTask implements Runnable {

    final Launcher.Player player;
    final SoundData data;

    SoundPlayTask(Launcher.Player player, SoundData sdata){
        this.player=player;
        this.data=sdata;
    }
        @Override
        public final void run() {
            // Plays that share one data object run one at a time under this lock; failures are
            // only printed.
            synchronized (player.data) {
                try {
                    Sound.getPlayer(player.owner.context).play(player.data, data.freq);
                } catch (Exception e) { e.printStackTrace();}
            }
        }
}
