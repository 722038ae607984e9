package com.evrivo.enciclopedia_catalana.catalan_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static String selected(Start start) {
        return ((WordItem) start.getListView().getSelectedItem()).getText();
    }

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
        AppDriver.installBases();
        Start start = AppDriver.launch();
        assertNotNull(AppDriver.wordList(start));
        AppDriver.acceptNotice();
        AppDriver.type(start, "casa");
        assertEquals("casa", selected(start));
        AppDriver.type(start, "cavall");
        assertEquals("ciutat", selected(start));
    }
}
