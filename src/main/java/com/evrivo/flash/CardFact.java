package com.evrivo.flash;

import android.net.Uri;

/** A card of the flash cards app, as WrappersActionDB reads it. */
public class CardFact {

	/** One side of a card: its text, or the URI of a dictionary article, and its sound. */
	public static class EntryItem {
		public String text;
		public Uri textUri;
		public Uri soundUri;

		public EntryItem(Uri textUri, Uri soundUri) {
			this.textUri = textUri;
			this.soundUri = soundUri;
		}

		public EntryItem(String text, Uri soundUri) {
			this.text = text;
			this.soundUri = soundUri;
		}
	}

	public long lastReviewTime;
	public EntryItem front;
	public EntryItem back;
	public float easeFactor;
	public float score;
	public float difficulty;
	public int deckId;
	public int repetitions;
	public int interval;
	public int lapses;
	public int correctCount;
	public int wrongCount;
	public int streak;
}
