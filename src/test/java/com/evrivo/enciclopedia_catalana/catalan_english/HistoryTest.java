/*
 * Checks the history screen. openTwo opens casa and then gat from Start, going back each time, and
 * the history lists them latest first. Opening an entry from the history moves it to the front.
 * The list survives a restart through the history key in Start's preferences.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.view.Menu;
import android.widget.ListAdapter;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * The item is hidden until an entry has been opened; onPrepareOptionsMenu is called by hand so
     * that its visibility is worked out afresh.
     */
    private static boolean historyShown(Start start) {
        start.openOptionsMenu();
        Menu menu = shadowOf(start).getOptionsMenu();
        start.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.menu_history).isVisible();
    }

    /** Menu History: the screen that it opens. */
    private static ActivityController<HistoryActivity> openHistory(Start start) {
        assertTrue(historyShown(start));
        shadowOf(start).clickMenuItem(R.id.menu_history);
        // Returns the controller so that a test can pause and resume the screen.
        return Robolectric.buildActivity(HistoryActivity.class, shadowOf(start).getNextStartedActivityForResult().intent)
                .setup();
    }

    /**
     * The adapter's items in list order, joined with commas.
     */
    private static String listed(HistoryActivity history) {
        ListAdapter adapter = history.getListAdapter();
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            words.append(i > 0 ? "," : "").append(adapter.getItem(i));
        }
        return words.toString();
    }

    private static Start openTwo() throws Exception {
        Start start = AppDriver.started();
        assertFalse(historyShown(start));
        AppDriver.back(start, AppDriver.open(start, "casa"));
        AppDriver.back(start, AppDriver.open(start, "gat"));
        return start;
    }

    @Test
    public void theHistoryListsTheEntriesOpenedLatestFirstAndOpensThem() throws Exception {
        Start start = openTwo();
        ActivityController<HistoryActivity> screen = openHistory(start);
        HistoryActivity history = screen.get();
        assertEquals("gat,casa", listed(history));

        // Row 1 is casa, and its entry page holds the headword span.
        shadowOf(history.getListView()).performItemClick(1);
        TranslateActivity entry = AppDriver.showEntry(shadowOf(history).getNextStartedActivityForResult().intent);
        assertTrue(AppDriver.page(entry).contains(">casa</span></div>"));
        // the entry opened again comes first when the list shows again
        screen.pause().resume();
        assertEquals("casa,gat", listed(history));
    }

    @Test
    public void theHistoryIsKeptAcrossStarts() throws Exception {
        Start start = openTwo();
        // the app leaves the screen, then a new process starts it with a new Launcher
        new Instrumentation().callActivityOnPause(start);
        EvriVoApplication app = (EvriVoApplication) RuntimeEnvironment.getApplication();
        // Pausing Start writes the history; waiting for the key keeps the test from dropping the
        // in-memory state before it is stored.
        AppDriver.waitFor(() -> Start.getPrefs(app).contains("history"));
        // The application's private launcher field is replaced by reflection with a fresh Launcher
        // and onCreate runs again, so the list below is what the app loads afresh.
        Field launcher = EvriVoApplication.class.getDeclaredField("launcher");
        launcher.setAccessible(true);
        launcher.set(app, new Launcher());
        app.onCreate();

        assertEquals("gat,casa", listed(openHistory(AppDriver.launch()).get()));
    }
}
