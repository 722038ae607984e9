/*
 * Content provider for Android search suggestions, backed by the dictionary engine. onCreate, and
 * any query made before a dictionary is loaded, starts the engine through StartThread and takes
 * the bundle's default dictionary. A suggestion query searches with the lower-cased last path
 * segment in that dictionary and, if there is one, its pair dictionary, adding up to 20 rows from
 * each. Each row holds the word with its direction code, a translation text and the encoded word
 * as intent data. Shortcut requests return null, and insert, update and delete change nothing.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.SpannableStringBuilder;

import com.evrivo.engine.sldExceptionInternal;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldStr;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.flash.TranslatorToText;

public class SearchProvider extends ContentProvider {

    /**
     * The matcher entries below are built from this value once, when the class loads.
     */
    public static String AUTHORITY = "com.evrivo.enciclopedia_catalana.catalan_english";

    private static final String[] COLUMNS = {"_id", SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_INTENT_DATA,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID};

    private Dictionary dictionary;

    Bundle bundle;

    TranslatorToText translator;

    private static final int SEARCH_WORDS = 0;

    private static final int GET_WORDS = 1;

    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_WORDS);
        uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_WORDS);
        uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT, GET_WORDS);
        uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", GET_WORDS);
    }

    /**
     * Builds one row for entry index of the match list. It calls getAltText for that word's index
     * in pairDictionary and uses the text returned by TranslatorToText.resetCache as the second
     * line. The row id is the position in the match list, not in the whole dictionary.
     */
    private static void addRow(MatrixCursor cursor, Dictionary pairDictionary, Dictionary dictionary,
            int index, int dictionaryId) throws sldExceptionInternal, sldExceptionResource {
        String text = dictionary.getWordText(index);

        pairDictionary.getAltText(pairDictionary.getWordIndex(text));
        SpannableStringBuilder tr = TranslatorToText.resetCache();

        cursor.addRow(new Object[]{String.valueOf(index), text + " (" + pairDictionary.getDirection().getFullCode() + ")",
                tr, Uri.encode(text), dictionaryId});
    }

    private static void addSuggestions(String queryText, MatrixCursor cursor, Dictionary dictionary) {
        int dictionaryId = dictionary.dictId;
        try {
            // Hyphens become spaces, and "*" is appended to the pattern passed to regexFilter.
            queryText = queryText.replace("-", " ");
            Dictionary match = dictionary.regexFilter(queryText + "*");
            final int maxItems = 20;
            int count = match.getWordCount();
            // With 35 matches only 20 are used; with 0 matches nothing is added.
            count = count < maxItems ? count : maxItems;
            if (count > 0) {
                addRow(cursor, dictionary, match, 0, dictionaryId);
                // further matches are listed only when the first one is not the query itself
                if (sldStr.strWCmp((match.getWordText(0)+"\0").toCharArray(), (queryText+"\0").toCharArray())!=0) {
                    for (int i = 1; i < count; ++i) {
                        addRow(cursor, dictionary, match, i, dictionaryId);
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    public boolean onCreate() {
        initEngine();
        return true;
    }

    private boolean initEngine() {
        translator = TranslatorToText.getInstance(getContext(), 50);
        // The one translator is passed as all three listeners.
        sldTranslatorListener listeners[] = {translator, translator, translator};

        // Preferences are loaded only outside network mode.
        if (!ClientState.isNetworkMode())
            ClientState.loadPreferences(Start.getPrefs(getContext()));

        StartThread startThr = new StartThread(getContext(), listeners);
        startThr.execute();
        // If getBundle returns null or the bundle has no default dictionary, dictionary stays null
        // and the next query calls initEngine again.
        bundle = startThr.getBundle();
        if (bundle != null)
            dictionary = bundle.getDefaultDictionary();
        return dictionary != null;
    }

    public Cursor query(Uri uri, String[] ignored, String selection, String[] selectionArgs,
            String orderBy) {
        // Returns null while the engine still gives no dictionary.
        if (dictionary == null && !initEngine())
            return null;

        switch (uriMatcher.match(uri)) {
            case SEARCH_WORDS:
                String searchText = null;
                // A path with a single segment carries no search text, so the cursor is returned
                // empty.
                if (uri.getPathSegments().size() > 1) {
                    searchText = uri.getLastPathSegment().toLowerCase();
                }
                MatrixCursor cursor = new MatrixCursor(COLUMNS);
                if (dictionary != null && searchText != null) {
                    addSuggestions(searchText, cursor, dictionary);
                    if (dictionary.hasPairDictionary()) {
                        // Pair dictionary rows follow the main dictionary's rows and carry that
                        // dictionary's own dictId in the last column.
                        addSuggestions(searchText, cursor, dictionary.toPairDictionary());
                    }
                }
                return cursor;
            case GET_WORDS:
                if (uri.getPathSegments().size() > 1) {
                    uri.getLastPathSegment();
                }
                return null;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case SEARCH_WORDS:
                return SearchManager.SUGGEST_MIME_TYPE;
            case GET_WORDS:
                return "vnd.android.cursor.item/vnd.android.search.suggest";
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    public int update(Uri uri, ContentValues contentValues, String s, String[] as) {
        return 0;
    }

    public int delete(Uri uri, String s, String[] as) {
        return 0;
    }
}
