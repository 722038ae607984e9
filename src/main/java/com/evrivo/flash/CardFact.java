package com.evrivo.flash;

import android.net.Uri;

/** A card of the flash cards app, as WrappersActionDB reads it. */
public class CardFact {

	/** One side of a card: its text, or the URI of a dictionary article, and its sound. */
	public static class EntryItem {
		public String text;
		public Uri textUri;
		public Uri soundUri;

		/**
		 * Each constructor sets either text or textUri, and the other stays null. Readers must
		 * check which one is set.
		 */
		public EntryItem(Uri textUri, Uri soundUri) {
			this.textUri = textUri;
			this.soundUri = soundUri;
		}

		public EntryItem(String text, Uri soundUri) {
			this.text = text;
			this.soundUri = soundUri;
		}
	}

	public long factId;
	public EntryItem front;
	public EntryItem back;
	public float ease;
	public float due;
	public float dueCram;
	public int type;
	public int answerAgain;
	public int answerBad;
	public int answerGood;
	public int answerEasy;
	public int lastAnswer;
	public int dueAnswer;
}
