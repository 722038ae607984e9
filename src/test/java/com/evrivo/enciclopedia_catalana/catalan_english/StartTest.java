package com.evrivo.enciclopedia_catalana.catalan_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartDownloadsTheBasesAndShowsTheWordList() throws Exception {
        HttpServer server = AppDriver.startBaseServer();
        try {
            Start start = AppDriver.launch();
            AppDriver.downloadBases(start, true);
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
            AppDriver.type(start, "houses");
            assertEquals("En-Ca", ((TextView) start.findViewById(R.id.direction)).getText().toString());
            ListView list = AppDriver.wordList(start);
            View row = list.getChildAt(list.getSelectedItemPosition() - list.getFirstVisiblePosition());
            assertEquals(View.GONE, row.findViewById(R.id.action_button).getVisibility());
            String page = AppDriver.page(AppDriver.openRow(start, list.getSelectedItemPosition()));
            assertTrue(page.contains("casa"));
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
        assertEquals("ciutat", AppDriver.selected(start));
    }
}
