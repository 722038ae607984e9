/*
 * Runs Start through AppDriver under Robolectric for its own screens and settings. restart pauses,
 * finishes and destroys a Start and waits until the saved direction reaches the preferences. It
 * then starts a new one from the launcher without answering any keyboard prompt, so tests can see
 * what a fresh start offers. ClientState.setFirstRun(true) and Mobile.dismissDialog reset static
 * state left by earlier tests and are called before the app starts.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's own jobs: the direction, info articles and About, voice input, the keyboard prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The current text of one TextView of the activity.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The user leaves the app and starts it again from the launcher. */
    private static Start restart(Start start) throws Exception {
        // Pause, finish and destroy follow the order in which the system leaves an activity.
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(start);
        start.finish();
        instrumentation.callActivityOnDestroy(start);
        String direction = start.getDirection().getLongCode();
        // The restart waits until ActiveDirection in the preferences matches the direction shown.
        AppDriver.waitFor(() -> direction.equals(Start.getPrefs(start).getString("ActiveDirection", null)));
        // startFromLauncher is used rather than launch, so any keyboard prompt is left for the
        // test to check.
        return AppDriver.startFromLauncher();
    }

    /**
     * Clicks the item, waits until a dialog shows, then returns it as an AlertDialog.
     */
    private static AlertDialog menuDialog(Start start, int item) throws Exception {
        shadowOf(start).clickMenuItem(item);
        AppDriver.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void theMenuSwitchesToTheEnglishListAndTheDirectionSurvivesARestart() throws Exception {
        Start start = AppDriver.started();
        // A RoboMenu built by hand has the menu created and prepared, so the switch item's
        // visibility can be read.
        RoboMenu menu = new RoboMenu(start);
        start.onCreateOptionsMenu(menu);
        start.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_switch_direction).isVisible());

        // The switch changes the direction label to En-Ca, the title and the list (book first),
        // and shows a toast naming the direction.
        shadowOf(start).clickMenuItem(R.id.menu_switch_direction);
        AppDriver.waitFor(() -> "En-Ca".equals(text(start, R.id.direction)));
        assertEquals("English-Catalan", text(start, R.id.title_window));
        assertEquals("book", ((WordItem) AppDriver.wordList(start).getItemAtPosition(0)).getText());
        assertEquals("Direction: English-Catalan", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText());

        // After a restart the direction is still En-Ca; switching once more goes back to Ca-En
        // with aigua first.
        Start again = restart(start);
        assertEquals("En-Ca", text(again, R.id.direction));
        assertEquals("book", ((WordItem) AppDriver.wordList(again).getItemAtPosition(0)).getText());
        shadowOf(again).clickMenuItem(R.id.menu_switch_direction);
        AppDriver.waitFor(() -> "Ca-En".equals(text(again, R.id.direction)));
        assertEquals("aigua", ((WordItem) AppDriver.wordList(again).getItemAtPosition(0)).getText());
    }

    @Test
    public void typingAnEnglishWordInTheCatalanListSwitchesDirection() throws Exception {
        Start start = AppDriver.started();
        // Typing gat leaves the direction at Ca-En; typing book switches to En-Ca while keeping
        // the typed text and selecting book.
        AppDriver.type(start, "gat");
        assertEquals("Ca-En", text(start, R.id.direction));
        AppDriver.type(start, "book");
        assertEquals("En-Ca", text(start, R.id.direction));
        assertEquals("book", text(start, R.id.mytextedit));
        assertEquals("book", AppDriver.selected(start));
    }

    @Test
    public void theInfoDialogOpensTheInfoArticleAndAboutWithTheBases() throws Exception {
        Start start = AppDriver.started();
        RoboMenu menu = new RoboMenu(start);
        start.onCreateOptionsMenu(menu);
        // Menu item 1003 does not exist here, and the direction is switched to En-Ca before item
        // 1000's dialog is opened.
        assertNull(menu.findItem(1003));
        shadowOf(start).clickMenuItem(R.id.menu_switch_direction);
        AppDriver.waitFor(() -> "En-Ca".equals(text(start, R.id.direction)));

        // Item 1000 opens a list dialog; its row 1, About this dictionary, starts the info article
        // in TranslateActivity for a result.
        AlertDialog dialog = menuDialog(start, 1000);
        assertEquals("About this dictionary", dialog.getListView().getAdapter().getItem(1));
        shadowOf(dialog).clickOnItem(1);
        TranslateActivity info = AppDriver.showEntry(shadowOf(start).getNextStartedActivityForResult().intent);
        assertTrue(AppDriver.page(info).contains("A small English-Catalan dictionary of everyday words"));

        // Row 0 starts AboutActivity with a plain startActivity; its page lists the versions, the
        // registration state, the entry counts and the sound and morphology bases.
        shadowOf(menuDialog(start, 1000)).clickOnItem(0);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        WebView view = (WebView) about.findViewById(R.id.web_view);
        String page = shadowOf(view).getLastLoadDataWithBaseURL().data;
        for (String line : new String[] {"English-Catalan Dictionary for Android", "for Android, version 1.0",
                "Dictionary base version 1.0", "Unregistered version", "Number of entries: 26",
                "English pronunciation", "Number of sound entries: 5", "English morphology"}) {
            assertTrue(line, page.contains(line));
        }

        // The page's WebViewClient turns a web link into a view intent with the same data, and a
        // link whose address holds an @ into a SENDTO intent with a mailto: address.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.enciclopedia.cat");
        assertEquals("http://www.enciclopedia.cat", shadowOf(about).getNextStartedActivity().getDataString());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://support@enciclopedia.cat");
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@enciclopedia.cat", mail.getDataString());
    }

    @Test
    public void twoSpeechResultsOpenTheChoiceAndTheChosenWordIsSearched() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A fake recogniser resolves both speech actions and names a details receiver in its
        // meta-data; the receiver registered below answers the language details broadcast with
        // en-GB and fr-FR.
        ResolveInfo recogniser = new ResolveInfo();
        recogniser.activityInfo = new ActivityInfo();
        recogniser.activityInfo.packageName = "com.example.voice";
        recogniser.activityInfo.name = "com.example.voice.Recognise";
        recogniser.activityInfo.metaData = new Bundle();
        recogniser.activityInfo.metaData.putString(RecognizerIntent.DETAILS_META_DATA, "com.example.voice.Details");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recogniser);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_WEB_SEARCH), recogniser);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getResultExtras(true).putStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES,
                        new ArrayList<>(Arrays.asList("en-GB", "fr-FR")));
            }
        }, new IntentFilter(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS));
        Start start = AppDriver.started();
        View voice = start.findViewById(R.id.voiceRecognition);
        // The voice button is gone in the starting Ca-En direction and shows after the switch to
        // English-Catalan.
        assertEquals(View.GONE, voice.getVisibility());
        shadowOf(start).clickMenuItem(R.id.menu_switch_direction);
        AppDriver.waitFor(() -> voice.getVisibility() == View.VISIBLE);

        // The speech request asks for en-US; two results coming back make Start show a choice
        // dialog that lists them.
        voice.performClick();
        Intent speech = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals("en-US", speech.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        shadowOf(start).receiveResult(speech, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("dog", "cat"))));
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("cat", choice.getListView().getAdapter().getItem(1));
        // Picking row 1 and then typing the same word leaves cat selected in the list.
        shadowOf(choice).clickOnItem(1);
        AppDriver.type(start, "cat");
        assertEquals("cat", AppDriver.selected(start));
    }

    @Test
    public void theKeyboardPromptOpensTheMarketAndIsOfferedAtEachStartUntilDeclined() throws Exception {
        ClientState.setFirstRun(true); // a new process: an earlier test's start in this sandbox answered the prompt
        AppDriver.installBases();
        // startFromLauncher stops at the prompt; the install button starts the soft keyboard's
        // store page, and loading goes on to the word list.
        Start start = AppDriver.startFromLauncher();
        assertTrue(AppDriver.offersKeyboard(start));
        IncomingMessageDialog prompt = AppDriver.answerKeyboardPrompt(start, R.id.keyboard_install, false);
        assertEquals("market://details?id=com.evrivo.ime.softkeyboard", shadowOf(prompt).getNextStartedActivityForResult().intent.getDataString());
        assertNotNull(AppDriver.wordList(start));
        AppDriver.acceptNotice();
        // A restart within the same process does not offer the keyboard again.
        Start again = restart(start);
        assertFalse(AppDriver.offersKeyboard(again));

        ClientState.setFirstRun(true); // the next start is a new process
        Start next = restart(again);
        assertTrue(AppDriver.offersKeyboard(next));
        // Closing with the box ticked stores ShowLoadKeyboard as false, so even a first run no
        // longer offers the keyboard.
        AppDriver.answerKeyboardPrompt(next, R.id.keyboard_close, true);
        assertNotNull(AppDriver.wordList(next));
        ClientState.setFirstRun(true);
        Start last = restart(next);
        assertFalse(Start.getPrefs(last).getBoolean("ShowLoadKeyboard", true));
        assertFalse(AppDriver.offersKeyboard(last));
        assertNotNull(AppDriver.wordList(last));
    }

    @Test
    public void theKeyboardIsNotOfferedWhenInstalledNorToALookupOfAnotherApp() throws Exception {
        ClientState.setFirstRun(true); // a new process
        AppDriver.installBases();
        Context app = RuntimeEnvironment.getApplication();
        // An intent whose action is the package name and which carries a dict extra (a headword
        // and a content URI) makes Start's first started screen one for request 201, not the
        // keyboard prompt of request 3.
        Start lookup = Robolectric.buildActivity(Start.class, new Intent(app.getPackageName()).setClass(app, Start.class)
                .putExtra("dict", new String[] {"casa", "content://x/1"})).setup().get();
        AppDriver.waitFor(() -> shadowOf(lookup).peekNextStartedActivityForResult() != null);
        assertEquals(201, shadowOf(lookup).getNextStartedActivityForResult().requestCode);

        // Once a package with the keyboard's name is installed, a launcher start no longer offers
        // it.
        PackageInfo keyboard = new PackageInfo();
        keyboard.packageName = "com.evrivo.ime.softkeyboard";
        shadowOf(app.getPackageManager()).installPackage(keyboard);
        assertFalse(AppDriver.offersKeyboard(AppDriver.startFromLauncher()));
    }

    @Test
    public void theLicenceNoticeReturnsAtEachStartUntilAcceptedWithTheBoxTicked() throws Exception {
        Mobile.dismissDialog(); // the notice of an earlier test's Start, never paused, in this sandbox
        AppDriver.installBases();
        Start start = AppDriver.launch();
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button without the box ticked closes the notice but does not accept it, so
        // a new notice shows after the restart.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> !notice.isShowing());

        Start again = restart(start);
        assertTrue(ShadowAlertDialog.getLatestDialog() != notice && ShadowAlertDialog.getLatestDialog().isShowing());
        // acceptNotice ticks the box first; load.accepted is then set, and the next start shows no
        // notice.
        AppDriver.acceptNotice();
        AppDriver.waitFor(() -> Start.getPrefs(again).getBoolean("load.accepted", false));
        restart(again);
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backspaceDropsTheLastLetterAndALongPressClearsTheInputs() throws Exception {
        Start start = AppDriver.started();
        AppDriver.type(start, "casa");
        // With the cursor at the end, a tap drops the last letter from both the input and
        // ClientState's query; a long press empties the input and scrolls the list back to its
        // top.
        View backspace = start.findViewById(R.id.button_backspace);
        ((EditText) start.findViewById(R.id.mytextedit)).setSelection(4);
        backspace.performClick();
        AppDriver.waitFor(() -> "cas".equals(ClientState.getQuery()));
        assertEquals("cas", text(start, R.id.mytextedit));
        backspace.performLongClick();
        AppDriver.waitFor(() -> start.getListView().getFirstVisiblePosition() == 0);
        assertEquals("", text(start, R.id.mytextedit));
    }
}
