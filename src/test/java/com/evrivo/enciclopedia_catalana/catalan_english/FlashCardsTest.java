/*
 * Checks how the dictionary works with a separate flash cards app. installFlashApp registers that
 * app's provider and an activity for its RUN and INSERT actions. A long press on a word then sends
 * an INSERT intent, the word-of-the-day widget's update service later shows the stored card, and
 * the menu starts RUN. Without that app, the same long press and menu show an offer dialog
 * instead. WrappersActionDB's counts and random picks are checked against rows put straight into
 * the provider, and the lookup card screen is driven through typing and a sound button.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.enciclopedia_catalana.catalan_english.widgets.WordDayProvider;
import com.evrivo.flash.CardFact;
import com.evrivo.flash.WrappersActionDB;
import com.paragon.all_flash.FlashCardsActivity;
import com.paragon.all_flash.FlashCardsDB;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class FlashCardsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The flash cards app, another app: its provider and its activity for RUN and INSERT. */
    private void installFlashApp() {
        // Creates the provider and registers it under its authority, so content resolver calls
        // from the dictionary, and from addCard below, reach this instance.
        Robolectric.buildContentProvider(FlashCardsDB.class).create(FlashCardsDB.AUTHORITY);
        ComponentName activity = new ComponentName("com.paragon.all_flash", FlashCardsActivity.class.getName());
        // Registers the activity with one filter for both actions; the test that skips this method
        // gets the offer dialog instead of an INSERT intent.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(FlashCardsActivity.RUN);
        filter.addAction(FlashCardsActivity.INSERT);
        // Implicit intents passed to startActivity only resolve to filters that carry
        // CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /**
     * Launches with the notice accepted and types the word so the list selects its row. It
     * long-presses that row through the list's own listener, with no row view and the position
     * doubling as the id, then taps the first item of the menu dialog that the press opens.
     */
    private static Start longPressWord(String word) throws Exception {
        Start start = AppDriver.launch();
        AppDriver.acceptNotice();
        AppDriver.type(start, word);
        ListView list = AppDriver.wordList(start);
        int row = list.getSelectedItemPosition();
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        return start;
    }

    /**
     * The text of one view inside the layout that the widget shows at this moment.
     */
    private static String widgetText(ShadowAppWidgetManager widgets, int widget, int view) {
        return ((TextView) widgets.getViewFor(widget).findViewById(view)).getText().toString();
    }

    @Test
    public void longPressAddsTheWordToTheFlashAppAndTheWidgetShowsIt() throws Exception {
        AppDriver.installBases();
        installFlashApp();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creating the widget starts the provider's UpdateService, which the next line picks up as
        // the next started service; startCommand(0, n) runs it again with start id n, once for
        // each refresh checked below.
        int widget = widgets.createWidget(WordDayProvider.class, R.layout.word_day_widget);
        ServiceController<WordDayProvider.UpdateService> service =
                Robolectric.buildService(WordDayProvider.UpdateService.class, shadowOf(app).getNextStartedService());
        service.create().startCommand(0, 1);
        // With no card in any deck, the widget shows the word_day_none text.
        assertEquals(app.getString(R.string.word_day_none), widgetText(widgets, widget, R.id.word_day_word));

        Start start = longPressWord("casa");
        Intent insert = shadowOf(start).getNextStartedActivity();
        assertEquals(FlashCardsActivity.INSERT, insert.getAction());
        // ClientState's current item is the row that was long-pressed; its dictionary id, index,
        // sound id and filter state make up the expected card.
        WordItem casa = ClientState.getCurrentItem();
        String dict = "/" + casa.getDictId() + "?id=" + casa.getIndex();
        // The card extra holds four strings: the headword, a sound: URI ending in #casa, a dict:
        // URI with the filter state and #casa, and the bare dict: URI.
        assertArrayEquals(new String[] {"casa", "sound:/" + casa.getDictId() + "?id=" + casa.getSoundId() + "#casa",
                "dict:" + dict + "&state=" + casa.getFilterState() + "#casa", "dict:" + dict},
                insert.getStringArrayExtra("card"));
        assertTrue(insert.getBooleanExtra("sound", false));
        // The flash app's activity takes the INSERT intent; the widget checks below rely on the
        // card being in its deck from here on.
        Robolectric.buildActivity(FlashCardsActivity.class, insert).setup();

        // Right after the insert the widget still shows none; the third run shows the word, with a
        // translation holding house, only after the main looper's clock has moved on a minute.
        service.startCommand(0, 2);
        assertEquals(app.getString(R.string.word_day_none), widgetText(widgets, widget, R.id.word_day_word));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        service.startCommand(0, 3);
        assertEquals("casa", widgetText(widgets, widget, R.id.word_day_word));
        assertTrue(widgetText(widgets, widget, R.id.word_day_translation).contains("house"));

        // With the flash app present, the menu item starts it with RUN.
        shadowOf(start).clickMenuItem(R.id.menu_flash_cards);
        assertEquals(FlashCardsActivity.RUN, shadowOf(start).getNextStartedActivity().getAction());
    }

    /**
     * No flash app this time: the long press ends in the offer dialog with flash_cards_message,
     * and its positive button starts a view intent for the app's store page.
     */
    @Test
    public void withoutTheFlashAppDialog4OffersToGetIt() throws Exception {
        AppDriver.installBases();
        Start start = longPressWord("casa");
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.flash_cards_message), shadowOf(offer).getMessage());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(start).getNextStartedActivity();
        assertEquals("http://go.samplesoft.example/fcgid/go.fcg?prod=4722", store.getDataString());

        // The menu item also shows the offer again and starts no activity.
        shadowOf(start).clickMenuItem(R.id.menu_flash_cards);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    /**
     * Puts one card row straight into the flash app's provider. The URI serves as both expression
     * and definition, type is 0, and due is in milliseconds, like System.currentTimeMillis.
     */
    private void addCard(String definitionUri, int ease, int lastAnswer, long due) {
        ContentValues card = new ContentValues();
        card.put("expression", definitionUri);
        card.put("definition_uri", definitionUri);
        card.put("ease", ease);
        card.put("type", 0);
        card.put("lastAnswer", lastAnswer);
        card.put("due", due);
        app.getContentResolver().insert(FlashCardsDB.CARDS, card);
    }

    @Test
    public void countsAndRandomPicksFollowTheDeck() {
        // The provider exists before WrappersActionDB.init runs; with no rows, the new-card count
        // is 0 and every pick is null.
        installFlashApp();
        WrappersActionDB.init(app);
        assertEquals(0L, (long) WrappersActionDB.countNewCards(11, 22));
        assertNull(WrappersActionDB.pickRandomNewCard(11, 22));
        assertNull(WrappersActionDB.pickRandomDueCard(11, 22));
        assertNull(WrappersActionDB.pickRandomLearningCard(11, 22));
        assertNull(WrappersActionDB.pickRandomDueLearningCard(11, 22));

        // Four cards are added. The first is in dictionary 11 (ease 0, due now). Two are in
        // dictionary 22 (ease 2, last answers 1 and 3), one due 3 * 86400000 ms, three days ahead,
        // and one due now. The last is in dictionary 33, which no query here passes.
        long now = System.currentTimeMillis();
        addCard("dict:/11?id=4", 0, 0, now);
        addCard("dict:/22?id=7", 2, 1, now + 3 * 86400000L);
        addCard("dict:/22?id=9", 2, 3, now);
        addCard("dict:/33?id=1", 0, 0, now);
        // Across dictionaries 11 and 22, one card counts as new and due, two count as learning and
        // one as due learning; with 22 and 0, the new /11 card falls out and the count is 0.
        assertEquals(1L, (long) WrappersActionDB.countNewCards(11, 22));
        assertEquals(1L, (long) WrappersActionDB.countDueNewCards(11, 22));
        assertEquals(2L, WrappersActionDB.countLearningCards(11, 22));
        assertEquals(1L, WrappersActionDB.countDueLearningCards(11, 22));
        assertEquals(0L, (long) WrappersActionDB.countNewCards(22, 0));
        // Only one card is new, so the random pick is certain: the front carries the expression as
        // text and the back carries the definition as a URI.
        CardFact card = WrappersActionDB.pickRandomNewCard(11, 22);
        assertEquals("dict:/11?id=4", card.front.text);
        assertEquals("dict:/11?id=4", card.back.textUri.toString());
        // The due learning count of one above makes this pick certain too, and it is the /11 card.
        assertEquals("dict:/11?id=4", WrappersActionDB.pickRandomDueLearningCard(11, 22).front.text);
    }

    @Test
    public void lookupCardShowsSuggestionsAndPlaysAWord() throws Exception {
        AppDriver.installBases();
        // The manifest declares an activity for the package name plus .LOOKUP, as resolveActivity
        // shows; typing ca and letting a second pass shows the list with caixa selected.
        Intent intent = new Intent(app.getPackageName() + ".LOOKUP");
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        LookupCard card = Robolectric.buildActivity(LookupCard.class, intent).setup().get();
        card.editText.setText("ca");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = card.getListView();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("caixa", ((WordItem) list.getItemAtPosition(list.getSelectedItemPosition())).getText());

        // Every buffer written to an AudioTrack is collected. The casa row, three below the
        // selected one, is rendered by its own getView call and its action button is clicked; the
        // wait ends once any sound data has been played.
        List<byte[]> played = new ArrayList<>();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(data));
        int row = list.getSelectedItemPosition() + 3;
        assertEquals("casa", ((WordItem) list.getItemAtPosition(row)).getText());
        View view = list.getAdapter().getView(row, null, list);
        view.findViewById(R.id.action_button).performClick();
        AppDriver.waitFor(() -> !played.isEmpty());
    }
}
