/*
 * The run entry point from the README: it starts the app as a new user would, from the launcher,
 * with a local base server to download from. It closes the keyboard prompt if offered, downloads
 * the bases when the word list is missing and accepts the notice. It then types the word given by
 * the "word" system property and prints the title, direction and the rows around the selection.
 * Last, it opens the selected row and prints the primary translation's text. The server is stopped
 * in the finally block even when a step fails.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): runs the app in its host as a new user would, and prints what the screens show.
 * mvn -q test -Dtest=RunApp -Dword=casa
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        // With no -Dword given, the run looks up casa.
        String word = System.getProperty("word", "casa");
        HttpServer server = AppDriver.startBaseServer();
        try {
            Start start = AppDriver.startFromLauncher();
            if (AppDriver.offersKeyboard(start)) {
                System.out.println("The app offers the EvriVo soft keyboard; the user closes the prompt");
                AppDriver.answerKeyboardPrompt(start, R.id.keyboard_close, false);
            }
            // No word list after launch means no bases are installed yet, so they are downloaded
            // before typing.
            if (AppDriver.wordList(start) == null) {
                System.out.println("First start: LoadBase downloads the bases from " + start.getString(R.string.base_server_url));
                AppDriver.downloadBases(start, true);
            }
            AppDriver.acceptNotice();
            AppDriver.type(start, word);
            ListView list = AppDriver.wordList(start);
            int selected = list.getSelectedItemPosition();
            System.out.println(((TextView) start.findViewById(R.id.title_window)).getText() + " (" +
                    ((TextView) start.findViewById(R.id.direction)).getText() + "), typed: " + word);
            // Prints up to three rows above and three below the selection, clipped to the list;
            // with selected 1 and at least five rows, rows 0 to 4 are printed.
            for (int i = Math.max(0, selected - 3); i < Math.min(list.getCount(), selected + 4); i++) {
                System.out.println((i == selected ? " > " : "   ") + ((WordItem) list.getItemAtPosition(i)).getText());
            }
            // Opening the row fills the primary translation slot, whose text is printed after the
            // separator.
            AppDriver.openRow(start, selected);
            System.out.println("---");
            System.out.println(ClientState.primaryTranslation.getText());
        } finally {
            server.stop(0);
        }
    }
}
