/*
 * Robolectric tests of TranslateActivity, which shows an article in a WebView: the HTML and styles
 * of "casa", dict: cross-references and the History they add to, image: and table: links that
 * start WebImage, the local image server WebImage pages load from, and an entry opened from a view
 * intent to Start. Links are followed by giving their addresses straight to the WebView's client
 * through shouldOverrideUrlLoading, as a tap would. Pages and selections that load asynchronously
 * are awaited with AppDriver.waitFor.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

    /** Follows the link of the page whose address starts with the scheme, as a tap on it does. */
    private static void follow(TranslateActivity entry, String scheme) {
        // Takes the first href whose address begins with the scheme; group 1 is the address
        // without its quotes.
        Matcher link = Pattern.compile("href=\"(" + scheme + ":[^\"]*)\"").matcher(AppDriver.page(entry));
        assertTrue(scheme + " link", link.find());
        followUrl(entry, link.group(1));
    }

    private static void followUrl(TranslateActivity entry, String url) {
        WebView view = (WebView) entry.findViewById(R.id.translation_view);
        // The client must return true, so the app handles the address instead of the WebView
        // loading it.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
    }

    private static WebImage webImage(TranslateActivity entry) {
        // The link must have started WebImage; building it from that same intent lets the test
        // read what it shows.
        Intent intent = shadowOf(entry).getNextStartedActivity();
        assertEquals(WebImage.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebImage.class, intent).setup().get();
    }

    private static String shown(WebImage image) {
        // WebImage shows its content through loadDataWithBaseURL; the data of the last such call
        // is the HTML on screen.
        return shadowOf(image.webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void casaShowsItsTranslationsAndItsCrossReferenceOpensTheOtherEntry() throws Exception {
        Start start = AppDriver.started();
        TranslateActivity entry = AppDriver.open(start, "casa");
        String page = AppDriver.page(entry);
        assertTrue(page.contains("<div class=\"hw\"><span class=\"s0\">casa</span></div>"));
        assertTrue(page.contains("font-weight: bold;\n\tfont-size: large;"));
        assertTrue(page.contains("color:#808080;\tfont-style: italic;"));
        // The plain text of the translations, held in ClientState, lists both senses in order,
        // with the example after the first.
        assertTrue(ClientState.primaryTranslation.getText().toString().contains("1. house: una casa gran — a big house; 2. home"));
        assertFalse(entry.getHandler().hasMessages(13));

        follow(entry, "dict");
        // The cross-reference loads "house" later, so the page is polled; then the newest history
        // item must be that word.
        AppDriver.waitFor(() -> AppDriver.page(entry).contains(">house</span></div>"));
        History history = ((EvriVoApplication) entry.getApplication()).getLauncher().getHistory();
        assertEquals("house", history.get(history.size() - 1).getText());

        // a link to an entry the dictionaries do not hold leaves the entry shown
        int opened = history.size();
        // A valid dictionary id but a word, "cavall", absent from the bases.
        followUrl(entry, "dict:/" + start.currentDictionary().getDictId() + "#cavall");
        // Runs everything queued on the main looper, so any reaction to the link has happened
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppDriver.page(entry).contains(">house</span></div>"));
        assertEquals(opened, history.size());

        // back: the word list shows the last entry, in its direction (English-Catalan)
        AppDriver.back(start, entry);
        // Back moves the word list to "house" in its own direction, which takes a moment, hence
        // the wait.
        AppDriver.waitFor(() -> "house".equals(AppDriver.selected(start)));
    }

    @Test
    public void imageAndTableLinksOpenWebImage() throws Exception {
        Start start = AppDriver.started();
        TranslateActivity entry = AppDriver.open(start, "gat");
        follow(entry, "image");
        // The image link adds an img tag whose source is a local HTTP server, on any port, serving
        // PICT1; the address is captured for the requests below.
        Matcher img = Pattern.compile("<img src=\"(http://localhost:\\d+/PICT1)\">").matcher(AppDriver.page(entry));
        assertTrue(img.find());
        String url = img.group(1);
        WebImage image = webImage(entry);
        assertTrue(shown(image).contains("<img src=\"" + url + "\">"));
        // a request other than GET gets 404 and the connection closes; the server goes on serving
        try (Socket socket = new Socket("localhost", new URL(url).getPort())) {
            socket.getOutputStream().write("HEAD /PICT1 HTTP/1.0\r\n\r\n".getBytes());
            // The 18 bytes are the whole reply; the status line ends in bare newlines, not CRLF.
            assertEquals("HTTP/1.0 404 ERR\n\n", new String(socket.getInputStream().readNBytes(18)));
            // -1 shows the server closed the connection after replying.
            assertEquals(-1, socket.getInputStream().read());
        }
        // A normal GET afterwards still works and returns exactly the bytes of tools/gat.jpg.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            assertArrayEquals(Files.readAllBytes(new File("tools/gat.jpg").toPath()), in.readAllBytes());
        }

        AppDriver.back(start, entry);
        entry = AppDriver.open(start, "parlar");
        follow(entry, "table");
        // The table link of "parlar" shows the conjugation as HTML table rows.
        assertTrue(shown(webImage(entry)).contains("<tr><td>nosaltres</td><td>parlem</td></tr>"));
    }

    @Test
    public void anUnknownWordFromStartsIntentOpensTheNearestEntry() throws Exception {
        Start start = AppDriver.started();
        // The data names an unaccented word and the dictionary id; Start opens the nearest entry,
        // "màquina".
        start.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("maquina/" + start.currentDictionary().getDictId())));
        // Builds the TranslateActivity from the intent Start sent.
        TranslateActivity entry = AppDriver.showEntry(shadowOf(start).getNextStartedActivityForResult().intent);
        assertTrue(AppDriver.page(entry).contains(">màquina</span></div>"));

        // Start, started anew from the launcher, clears the current entry; then the page finishes loading
        AppDriver.startFromLauncher();
        WebView view = (WebView) entry.findViewById(R.id.translation_view);
        // The page-finished callback arrives after Start has cleared the current entry; the test
        // passes if it returns without throwing.
        shadowOf(view).getWebViewClient().onPageFinished(view, "fake:/translation");
    }
}
