/*
 * Drives the search screen that Start opens from menu item 1004 for request 203. open starts the
 * app with its bases and the notice done. search types a query, taps the fuzzy or wildcard button
 * and reads every headword that the result list holds. The start and request fields kept by open
 * let a test hand the screen's result back to Start and check where the word list stands.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FuzzySearchTest {
    private Start start;
    private ShadowActivity.IntentForResult request;

    /** Start's menu item 1004, as a user opens the search screen. */
    private FuzzySearch open() throws Exception {
        start = AppDriver.started();
        shadowOf(start).clickMenuItem(1004);
        request = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(203, request.requestCode);
        return Robolectric.buildActivity(FuzzySearch.class, request.intent).setup().get();
    }

    /** Types text, taps the button and returns the headwords that the result list shows. */
    private static List<String> search(FuzzySearch search, String text, int button) throws Exception {
        // The wait ends once the latest dialog is no longer showing, and only then is the list
        // read row by row.
        search.searchInput.setText(text);
        search.findViewById(button).performClick();
        AppDriver.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ListView list = search.getListView();
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            words.add(((WordItem) list.getItemAtPosition(i)).getText());
        }
        return words;
    }

    @Test
    public void fuzzySearchFindsTheMisspeltWordAndTappingItOpensItsEntry() throws Exception {
        FuzzySearch search = open();
        // one edit away only: caixa (two edits) is not among them
        assertEquals(Arrays.asList("casa"), search(search, "cassa", R.id.button_fuzzy));
        // Taps the first row without a row view; the screen starts the entry for a result, with
        // the fuzzy extra set.
        search.getListView().performItemClick(null, 0, 0);
        Intent intent = shadowOf(search).getNextStartedActivityForResult().intent;
        assertTrue(intent.getBooleanExtra("fuzzy", false));
        String page = AppDriver.page(AppDriver.showEntry(intent));
        assertTrue(page, page.contains("house"));
        // A query far from every word leaves the list empty.
        assertEquals(Arrays.asList(), search(search, "qqqqq", R.id.button_fuzzy));
        // back in Start, the word list stands at the entry opened
        shadowOf(start).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // Idling the main looper lets Start act on the result before its selection is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("casa", AppDriver.selected(start));
    }

    @Test
    public void wildcardSearchMatchesStarQuestionMarkAndPlainText() throws Exception {
        FuzzySearch search = open();
        // A lone * matches every word, so the count equals the dictionary's word count; filtering
        // that list down to the words that start with ca must give exactly the ca* result, order
        // included.
        List<String> all = search(search, "*", R.id.button_wildcard);
        assertEquals(search.launcher.getDictionary().getWordCount(), all.size());
        List<String> ca = search(search, "ca*", R.id.button_wildcard);
        assertTrue(ca.contains("casa"));
        all.removeIf(word -> !word.startsWith("ca"));
        assertEquals(all, ca);
        // ? stands for exactly one letter here, so c?sa gives only casa.
        assertEquals(Arrays.asList("casa"), search(search, "c?sa", R.id.button_wildcard));
        // no wildcard: the words that hold the text anywhere
        assertEquals(Arrays.asList("casa"), search(search, "asa", R.id.button_wildcard));
        assertEquals(Arrays.asList(), search(search, "xz*", R.id.button_wildcard));
    }

    @Test
    public void clearButtonDeletesACharOrTheTextBeforeTheCursor() throws Exception {
        // A tap on clear deletes the letter before the cursor, turning cassa into cass. A long
        // press with the cursor at 2 deletes the two letters before it, leaving ss. With the focus
        // moved to the button itself, a long press empties the input.
        FuzzySearch search = open();
        EditText input = search.searchInput;
        View clear = search.findViewById(R.id.button_clear);
        input.setText("cassa");
        input.requestFocus();
        input.setSelection(5);
        clear.performClick();
        assertEquals("cass", input.getText().toString());
        input.setSelection(2);
        clear.performLongClick();
        assertEquals("ss", input.getText().toString());
        clear.requestFocus();
        clear.performLongClick();
        assertEquals("", input.getText().toString());
    }
}
