/*
 * Robolectric tests of pronunciation playback: a word row's sound button, or a "sound:" link in an
 * article, must render the word's WAV into the cache's soundCache folder and play it through an
 * AudioTrack at 16000 Hz. launch registers a ShadowAudioTrack data listener before the app starts,
 * so the fields track and played always hold the track that last wrote audio and the bytes it
 * wrote. assertPlays then waits for that track to be playing and compares its bytes with the
 * cached file. The last test works on the two dictionaries of the pair directly and checks that
 * their shared cache keeps ten files.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioTrack;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
    /**
     * Last AudioTrack that wrote audio, set by the listener in launch; tests reset it to null so a
     * later wait sees only a fresh play.
     */
    private AudioTrack track;
    /**
     * Bytes of that write, compared with the cached WAV's sample data.
     */
    private byte[] played;

    /**
     * Returns the sound button of the row the list selected after typing; getChildAt counts only
     * visible children, so the selected adapter position is shifted by the first visible one, e.g.
     * selected 7 with first visible 5 gives child 2.
     */
    private static View soundButton(Start start, String word) throws Exception {
        AppDriver.type(start, word);
        ListView list = AppDriver.wordList(start);
        View row = list.getChildAt(list.getSelectedItemPosition() - list.getFirstVisiblePosition());
        return row.findViewById(R.id.action_button);
    }

    private Start launch() throws Exception {
        // Registered before the app starts so no play is missed; each write overwrites the
        // capture, so only the latest play is kept.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            this.track = track;
            played = data;
        });
        return AppDriver.started();
    }

    /** Whether the app holds the file open. */
    private static boolean isOpen(File file) throws Exception {
        // Each entry of /proc/self/fd links to a file this process holds open; canonical paths
        // resolve those links so they can be compared with the WAV's path.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            if (fd.getCanonicalPath().equals(file.getCanonicalPath())) {
                return true;
            }
        }
        return false;
    }

    /** Waits until the word's WAV, rendered into the sound cache, plays; the app has closed the file. */
    private void assertPlays(Start start, String word) throws Exception {
        // Playback can begin after the click has returned, so this polls until a captured track is
        // playing rather than checking once.
        AppDriver.waitFor(() -> track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING);
        int id = start.currentDictionary().getSoundId(word);
        // The cache name carries the dictionary's sound id for the word, so this is the file
        // rendered for it.
        File wav = new File(start.getCacheDir(), "soundCache/SndCat_" + id + ".wav");
        byte[] file = Files.readAllBytes(wav.toPath());
        // The played bytes must equal the file past its first 44 bytes, the size of a canonical
        // WAV header, so the header never reaches the track.
        assertArrayEquals(Arrays.copyOfRange(file, 44, file.length), played);
        assertEquals(16000, track.getSampleRate());
        assertFalse(isOpen(wav));
    }

    @Test
    public void theSoundButtonOfARowRendersAndPlaysItsWord() throws Exception {
        Start start = launch();
        View button = soundButton(start, "casa");
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // Runs the main-looper tasks the click posted, moving the clock 10 ms.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertPlays(start, "casa");
        // played again: the track of the first play is released
        AudioTrack first = track;
        // Clearing track makes assertPlays wait for the second play instead of passing at once on
        // the first track.
        track = null;
        button.performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertPlays(start, "casa");
        assertEquals(AudioTrack.STATE_UNINITIALIZED, first.getState());
        // A row whose word gets no button, here "ciutat", must use GONE, which also frees the
        // button's space in the row.
        assertEquals(View.GONE, soundButton(start, "ciutat").getVisibility());
    }

    @Test
    public void theSoundLinkOfAnArticlePlaysItsWord() throws Exception {
        Start start = launch();
        AppDriver.type(start, "gat");
        TranslateActivity entry = AppDriver.openRow(start, AppDriver.wordList(start).getSelectedItemPosition());
        // The article's sound link is the first "sound:" address, up to the next quote.
        Matcher link = Pattern.compile("sound:[^\"]*").matcher(AppDriver.page(entry));
        assertTrue(link.find());
        WebView view = (WebView) entry.findViewById(R.id.translation_view);
        // Hands the address to the page's WebViewClient as a tap on the link would.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link.group());
        assertPlays(start, "gat");
    }

    @Test
    public void theSoundCacheKeepsTheTenLatestWords() throws Exception {
        Dictionary catalan = AppDriver.started().currentDictionary();
        // The other direction's dictionary; the final count only fits if both render into the same
        // folder.
        Dictionary english = catalan.toPairDictionary();
        File first = catalan.getSoundFile(0);
        // Id 0 above plus ids 1 to 5 on each side make eleven renders, alternating between the
        // dictionaries, one more than the cache keeps.
        for (int id = 1; id < 6; id++) {
            catalan.getSoundFile(id);
            english.getSoundFile(id - 1);
        }
        // The oldest render is the one evicted.
        assertFalse(first.exists());
        assertEquals(10, first.getParentFile().list().length);
    }
}
