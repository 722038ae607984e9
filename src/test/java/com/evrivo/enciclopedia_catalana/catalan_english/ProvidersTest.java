/*
 * Exercises the app's content provider and its search suggestions through the platform's content
 * resolver and search manager, as another app or the system would. Article rows are fetched by
 * direction code and index, with the installed bases present or absent. Suggestions are read
 * through Start's searchable as declared in the manifest. The last test follows a chosen
 * suggestion from the search view's click handler, through Start's new-intent handling, to the
 * opened entry page. Tests that need data call AppDriver.installBases first.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.SearchView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
    private static final int CAT_ENG = 0x4341454E; // 'CAEN'
    private static final int ENG_CAT = 0x454E4341; // 'ENCA'

    /**
     * Builds a content URI naming the direction code in the path and the article index as the id
     * query parameter, then queries it with no projection, selection or sort order.
     */
    private static Cursor article(int index) {
        Uri uri = Uri.parse("content://" + DictionaryProvider.authority + "/dict/" + CAT_ENG + "?id=" + index);
        return RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
    }

    /**
     * Collects only the first row of the cursor, every column as a string, in column order.
     */
    private static ArrayList<String> row(Cursor cursor) {
        ArrayList<String> row = new ArrayList<>();
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            row.add(cursor.getString(i));
        }
        return row;
    }

    // Start's searchable, as the system reads it from the manifest.
    private static SearchableInfo searchable() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        return SearchableInfo.getActivityMetaData(app, app.getPackageManager().getActivityInfo(
                new ComponentName(app, Start.class), PackageManager.GET_META_DATA), 0);
    }

    private static Cursor suggestions(String query) throws Exception {
        return ((SearchManager) RuntimeEnvironment.getApplication().getSystemService(Context.SEARCH_SERVICE))
                .getSuggestions(searchable(), query);
    }

    @Test
    public void theProviderReturnsTheArticleOfAnIndexAndTheSameRowAgain() throws Exception {
        AppDriver.installBases();
        // The row holds the index as text, then the HTML article, then its plain-text form.
        ArrayList<String> first = row(article(7));
        assertEquals("7", first.get(0));
        assertTrue(first.get(1).contains("<div class=\"hw\"><span class=\"s0\">casa</span></div>"));
        assertTrue(first.get(2).startsWith("casa\n[ˈkazə] f 1. house: una casa gran"));
        // A second query for the same index must give an equal row, so the provider's answer does
        // not depend on an earlier call.
        assertEquals(first, row(article(7)));
    }

    @Test
    public void theProviderAnswersNothingWithoutItsBasesOrOutOfRange() throws Exception {
        // Before any bases are installed the provider returns an empty cursor rather than failing.
        assertEquals(0, article(7).getCount());
        AppDriver.installBases();
        // Both a negative index and one past the last headword give an empty cursor once the bases
        // are in place.
        assertEquals(0, article(-1).getCount());
        assertEquals(0, article(1000).getCount());
        assertEquals(1, article(7).getCount());
        // the memory card goes, and its bases with it
        File dir = new File(StartThread.getStoragePath(RuntimeEnvironment.getApplication(), 1));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(dir)));
        // Idling the main looper delivers the eject broadcast before the files are removed.
        shadowOf(Looper.getMainLooper()).idle();
        for (File base : dir.listFiles()) {
            base.delete();
        }
        assertEquals(0, article(7).getCount());
    }

    @Test
    public void suggestionsListTheHeadwordsOfEachDirectionWithATranslation() throws Exception {
        AppDriver.installBases();
        // The prefix "ca" matches headwords in both directions; each row is read as headword with
        // direction, description, then the word and direction code used to open it.
        Cursor cursor = suggestions("ca");
        ArrayList<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(1) + ": " + cursor.getString(2).trim() + " -> " + cursor.getString(3) + "/" + cursor.getString(4));
        }
        // Catalan-English rows come before English-Catalan ones, each group sorted by headword,
        // and the casa description is shown cut short.
        assertEquals(Arrays.asList(
                "caixa (Catalan-English): f box -> caixa/" + CAT_ENG,
                "caminar (Catalan-English): v walk -> caminar/" + CAT_ENG,
                "cantar (Catalan-English): v sing -> cantar/" + CAT_ENG,
                "casa (Catalan-English): f 1. house: una casa gran — a big house; 2. home: -> casa/" + CAT_ENG,
                "car (English-Catalan): n cotxe, automòbil -> car/" + ENG_CAT,
                "cat (English-Catalan): n gat -> cat/" + ENG_CAT), rows);
    }

    @Test
    public void choosingASuggestionOpensItsEntry() throws Exception {
        Start start = AppDriver.started();
        SearchView search = new SearchView(start);
        search.setSearchableInfo(searchable());
        // The suggestions cursor is handed to the view's adapter directly, so the click below acts
        // on the first row of "mà".
        search.getSuggestionsAdapter().changeCursor(suggestions("mà"));
        AutoCompleteTextView text = (AutoCompleteTextView) search.findViewById(
                start.getResources().getIdentifier("search_src_text", "id", "android"));
        // Position 0 picks the first suggestion; the search view answers by starting a VIEW
        // intent.
        text.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Intent chosen = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chosen.getAction());
        // The intent data is the URI-encoded headword, a slash, then the direction code.
        assertEquals(Uri.encode("màquina") + "/" + CAT_ENG, chosen.getDataString());
        // Start is handed the chosen intent as the system would deliver it; it then starts the
        // entry screen for a result, which AppDriver shows.
        start.onNewIntent(chosen);
        TranslateActivity entry = AppDriver.showEntry(shadowOf(start).getNextStartedActivityForResult().intent);
        assertTrue(AppDriver.page(entry).contains(">màquina<"));
    }
}
