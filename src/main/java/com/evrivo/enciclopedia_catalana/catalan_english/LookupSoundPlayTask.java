/*
 * Runnable that plays the player's data at the frequency taken from the given SoundData.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import com.evrivo.sound.SoundData;

final class LookupSoundPlayTask implements Runnable {

	final LookupCard.Player player;
	final SoundData data;

	LookupSoundPlayTask(LookupCard.Player player, SoundData data){
		this.player=player;
		this.data=data;
	}
		@Override
		public final void run() {
			// Locking on player.data makes plays that share that object run one after another; any
			// playback exception is only printed.
			synchronized (player.data) {
				try {
					Sound.getPlayer(player.context).play(player.data, data.freq);
				} catch (Exception e) { e.printStackTrace();}
			}
		}
}
