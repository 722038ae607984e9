/*
 * Robolectric tests of Start, the launching screen: a first start that downloads the bases through
 * LoadBase from a local HttpServer, a start without the sound bases, type-to-select in the word
 * list, return from LoadBase, and Enter opening the typed word. AppDriver does the driving and
 * waiting. Each test that starts a server stops it in finally, so the port is freed even when an
 * assertion fails.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartDownloadsTheBasesAndShowsTheWordList() throws Exception {
        HttpServer server = AppDriver.startBaseServer();
        try {
            Start start = AppDriver.launch();
            // the menu of the empty screen behind LoadBase: About, no info articles
            start.openOptionsMenu();
            assertNotNull(shadowOf(start).getOptionsMenu().findItem(1003));
            // The flag chooses whether the sound bases are downloaded too; the next test passes
            // false to leave them out.
            AppDriver.downloadBases(start, true);
            // "aigua" heads the sorted word list of the downloaded bases.
            assertEquals("aigua", ((WordItem) AppDriver.wordList(start).getItemAtPosition(0)).getText());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void withoutTheSoundBasesBothWordListsAndTheirEntriesWork() throws Exception {
        HttpServer server = AppDriver.startBaseServer();
        try {
            Start start = AppDriver.launch();
            AppDriver.downloadBases(start, false);
            AppDriver.acceptNotice();
            // "houses" is English, so the list switches to the English-Catalan direction, shown as
            // "En-Ca", and its entry translates to "casa".
            AppDriver.type(start, "houses");
            assertEquals("En-Ca", ((TextView) start.findViewById(R.id.direction)).getText().toString());
            ListView list = AppDriver.wordList(start);
            View row = list.getChildAt(list.getSelectedItemPosition() - list.getFirstVisiblePosition());
            // Without the sound bases the selected row hides its sound button entirely.
            assertEquals(View.GONE, row.findViewById(R.id.action_button).getVisibility());
            String page = AppDriver.page(AppDriver.openRow(start, list.getSelectedItemPosition()));
            assertTrue(page.contains("casa"));
            // The article likewise carries no sound link.
            assertFalse(page.contains("sound:"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void typingSelectsTheWordOrTheNearestOneAfterIt() throws Exception {
        Start start = AppDriver.started();
        assertNotNull(AppDriver.wordList(start));
        AppDriver.type(start, "casa");
        assertEquals("casa", AppDriver.selected(start));
        AppDriver.type(start, "cavall");
        // "cavall" is not in the bases; the selection moves to the next word after it in sort
        // order, "ciutat".
        assertEquals("ciutat", AppDriver.selected(start));
    }

    @Test
    public void backFromLoadBaseLoadsTheBasesPutBackMeanwhile() throws Exception {
        AppDriver.installBases();
        // The Catalan-English base is moved aside, so Start finds it missing and starts LoadBase
        // for a result.
        File base = new File(StartThread.getStoragePath(RuntimeEnvironment.getApplication(), 1), "CatEng.prc");
        File aside = new File(base.getPath() + ".old");
        base.renameTo(aside);
        Start start = AppDriver.launch();
        ShadowActivity.IntentForResult load = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(LoadBase.class.getName(), load.intent.getComponent().getClassName());
        // The base is back before LoadBase returns, so Start can load it without any download.
        aside.renameTo(base);
        AppDriver.back(start, Robolectric.buildActivity(LoadBase.class, load.intent).setup().get());
        // Loading completes later, so this polls until the word list exists.
        AppDriver.waitFor(() -> AppDriver.wordList(start) != null);
    }

    @Test
    public void enterOpensTheTypedWordOnce() throws Exception {
        Start start = AppDriver.started();
        AppDriver.type(start, "casa");
        EditText input = (EditText) start.findViewById(R.id.mytextedit);
        // The down and up events of one Enter press are both sent; the entry must open once, not
        // once per event.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("casa", shadowOf(start).getNextStartedActivityForResult().intent.getStringExtra("word"));
        // No second activity was started.
        assertEquals(null, shadowOf(start).getNextStartedActivityForResult());
    }
}
