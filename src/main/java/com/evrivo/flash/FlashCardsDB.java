package com.evrivo.flash;

import android.content.Context;
import android.net.Uri;

/** The content provider of the flash cards app ("<its package>.FlashCardsDB"), when that app is installed. */
public class FlashCardsDB {

	public static class CardsDB {
		/** The cards (content://authority/cards/id); null while the flash cards app is absent. */
		public static Uri contentUri;
		/** Raw SQL queries, the statement passed as the selection; null while the flash cards app is absent. */
		public static Uri rawQueryUri;

		public static void init(Context context) {
			String authority = WrappersActionDB.getAuthority(context);
			contentUri = authority == null ? null : Uri.parse("content://" + authority + "/cards");
			rawQueryUri = authority == null ? null : Uri.parse("content://" + authority + "/rawQuery");
		}
	}
}
