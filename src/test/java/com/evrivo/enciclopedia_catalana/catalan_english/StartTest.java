package com.evrivo.enciclopedia_catalana.catalan_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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
            AppDriver.downloadBases(start);
            assertEquals("aigua", ((WordItem) AppDriver.wordList(start).getItemAtPosition(0)).getText());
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
