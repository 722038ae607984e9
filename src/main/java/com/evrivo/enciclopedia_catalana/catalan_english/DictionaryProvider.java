/*
 * Content provider that answers "dict" and "dict/<dictId>?id=<n>" URIs with a single row holding
 * the id plus the HTML and plain text of that entry's translation. onCreate, or a query that
 * arrives while no dictionaries are loaded, runs initialize: it installs translation listeners in
 * ClientState, loads preferences when not in network mode, and runs StartThread to get the
 * dictionary bundle. A handler is then attached to the worker thread and a media mount/eject
 * receiver is registered. A query looks up the item, sets it as ClientState's current item and
 * requests its alt text, then reads the row from ClientState.primaryTranslation. When the client
 * is registered the result is also cached per URI.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.WindowManager;

import com.evrivo.engine.sldTranslatorListener;

import java.util.HashMap;

public class DictionaryProvider extends ContentProvider {

	private volatile ProviderHandler handler;
	private volatile Looper looper;

	private sldTranslatorListener[] translatorListeners;
	private ProviderTranslation primaryListener;
	private BroadcastReceiver mediaReceiver;

	public static String authority = "com.evrivo.enciclopedia_catalana.catalan_english.dict";

	private static final UriMatcher uriMatcher;
	private static final String[] projection = new String[]{"_id", "html", "text",};

	private static final int DICTIONARY = 0;

	static Bundle dictionaries;

	private static HandlerThread workerThread;
	/**
	 * Keyed by the full query URI and holding {html, text} pairs.
	 */
	private static HashMap cache = new HashMap();

	static {
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

		matcher.addURI(authority, "dict", DICTIONARY);
		matcher.addURI(authority, "dict/*", DICTIONARY);

		uriMatcher = matcher;
	}

	public DictionaryProvider() {
		// Each construction starts a new worker thread and stores it in the static field;
		// startWorker later takes its looper.
		workerThread = new HandlerThread("ServiceCacheWord");
		workerThread.start();
		mediaReceiver = null;
	}

	/**
	 * Returns null only for a null item; the item's saved filter state is applied to the
	 * dictionary before it is returned.
	 */
	public static Dictionary getDictionaryFor(WordItem wordItem) {
		if (wordItem == null)
			return null;

		Dictionary dictionary = dictionaries.getDictionary(wordItem.getDictId());
		dictionary.applyItemFilterState(wordItem);
		return dictionary;
	}

	@Override
	public int delete(Uri url, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri url) {
		switch (uriMatcher.match(url)) {
			case DICTIONARY:
				return "vnd.android.cursor.dir/vnd.paragon.dcit";

			default:
				throw new IllegalArgumentException("Unknown URL " + url);
		}
	}

	@Override
	public Uri insert(Uri url, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		this.startWorker();
		return true;
	}

	/**
	 * Synchronized on this provider, so calls through it build and read the cache one at a time.
	 */
	@Override
	public synchronized Cursor query(Uri queryUri, String[] columns,
						String selection, String[] selectionArgs, String sortOrder) {
		if (dictionaries == null) {
			startWorker();
		}

		MatrixCursor cursor;
		switch (uriMatcher.match(queryUri)) {
			case DICTIONARY:
				cursor = new MatrixCursor(projection);
				if (dictionaries != null && queryUri != null &&
						!cache.containsKey(queryUri) && dictionaries != null) {
					ClientState.setAutoSpeak(false);
					int dictId;
					int id;
					try {
						// The dictionary id comes from the last path segment and the entry id from
						// the "id" parameter; if either does not parse, an empty cursor is
						// returned.
						dictId = Integer.parseInt(queryUri.getLastPathSegment());
						id = Integer.parseInt(queryUri.getQueryParameter("id"));
					} catch (NumberFormatException e) {
						return cursor;
					}
					Dictionary dictionary = dictionaries.getDictionary(dictId);
					if (dictionary == null) {
						return cursor;
					}
					WordItem wordItem = dictionary.lookupItem(null, id, false);
					ClientState.setCurrentItem(wordItem);
					try {
						dictionary.getAltText(id);
						if (ClientState.isRegistered()) {
							// The columns are taken from ClientState.primaryTranslation after the
							// alt-text call, not from a return value.
							cache.put(queryUri,
									new CharSequence[]{
											ClientState.primaryTranslation.getHtml(),
											ClientState.primaryTranslation.getText()});
							// After the 21st put one key is removed, leaving at most 20; the key
							// removed is whichever one HashMap iteration yields first, which has
							// no defined relation to insertion order.
							if (cache.size() > 20) {
								cache.remove(cache.keySet().iterator().next());
							}
						}
						CharSequence c = ClientState.primaryTranslation.getHtml();
						CharSequence e = ClientState.primaryTranslation.getText();
						cursor.addRow(new Object[]{
								String.valueOf(id), c.toString(), e.toString()});
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (cache.containsKey(queryUri)) {
					// Cached rows use the raw "id" query parameter string as the _id column.
					CharSequence[] row = (CharSequence[]) cache.get(queryUri);
					cursor.addRow(new Object[]{
							queryUri.getQueryParameter("id"), row[0].toString(), row[1].toString()});
				}
				break;

			default:
				throw new IllegalArgumentException("Unknown URL " + queryUri);

			case 1:
				if (queryUri.getPathSegments().size() > 1) {
					queryUri.getLastPathSegment();
				}

				cursor = null;
		}
		return cursor;
	}

	@Override
	public int update(Uri url, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	final void initialize() {
		primaryListener = new ProviderTranslation(this, this.getContext());
		// Slots 0 and 2 hold the same ProviderTranslation, and only the first two are passed to
		// ClientState.
		translatorListeners = new sldTranslatorListener[3];
		this.translatorListeners[0] = this.primaryListener;
		this.translatorListeners[1] =
				new HtmlPageTranslation(this.getContext());
		this.translatorListeners[2] = this.primaryListener;
		ClientState.setTranslations(this.translatorListeners[0],
				this.translatorListeners[1]);

		if (!ClientState.isNetworkMode()) {
			ClientState.loadPreferences(Start.getPrefs(this.getContext()));
			ClientState.setScreenWidth(((WindowManager)
					this.getContext().getSystemService(Context.WINDOW_SERVICE)).
					getDefaultDisplay().
					getWidth());
			PhoneticRenderer.init(this.getContext());
		}

		StartThread st = new StartThread(this.getContext(), this.translatorListeners);
		st.execute();

		// The bundle reference is taken straight after execute is called.
		dictionaries = st.getBundle();
	}

	private void startWorker() {
		this.initialize();

		this.looper = workerThread.getLooper();
		this.handler = new ProviderHandler(this, this.looper);
		// The receiver is registered only once per provider; the "file" data scheme is added
		// because media mount and eject intents carry a file URI.
		if (this.mediaReceiver == null) {
			this.mediaReceiver = new MediaStateReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
			intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			intentFilter.addDataScheme("file");
			this.getContext().registerReceiver(this.mediaReceiver, intentFilter);
		}
	}
}
