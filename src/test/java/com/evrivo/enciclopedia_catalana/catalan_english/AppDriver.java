package com.evrivo.enciclopedia_catalana.catalan_english;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.evrivo.bases.BaseServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Does on screen what a user of the app does, for the tests and the start command (RunApp). */
final class AppDriver {
    /**
     * A relative path, so it resolves against the working directory. The tests must run from the
     * project root.
     */
    static final File BASES = new File("tools/bases");

    private AppDriver() {
    }

    /** The stand-in of the base server, on the port of the app's base_server_url setting. */
    static HttpServer startBaseServer() throws Exception {
        Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_server_url));
        // A base_server_url without an explicit port gives -1 here.
        return BaseServer.start(BASES, url.getPort());
    }

    /** Runs the main looper until the condition holds, letting the app's own threads work. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 3000 rounds of at least 10 ms each: the wait gives up after no less than 30 seconds.
        for (int i = 0; i < 3000; i++) {
            // The looper idles before each check, so work that the app's threads have posted runs
            // before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the app did not get there");
    }

    /** The bases as a finished download leaves them in the storage path, with the sound bases chosen. */
    static void installBases() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ClientState.setWordBase(true);
        ClientState.setSoundBase(true);
        // commit writes the preferences synchronously, so they are stored before launch reads
        // them.
        Start.getPrefs(context).edit().putBoolean("WordBase", true).putBoolean("SoundBase", true).commit();
        File dir = new File(StartThread.getStoragePath(context, 1));
        dir.mkdirs();
        // listFiles gives null when tools/bases is missing, and the loop then throws a
        // NullPointerException. REPLACE_EXISTING lets a later test copy over an earlier test's
        // files.
        for (File base : BASES.listFiles()) {
            Files.copy(base.toPath(), new File(dir, base.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Starts the app from the launcher: Start, until it shows the word list or asks for LoadBase; a new user closes the keyboard prompt. */
    static Start launch() throws Exception {
        Start start = startFromLauncher();
        // Only a new user gets the prompt. It is the request-3 activity that offersKeyboard looks
        // for.
        if (offersKeyboard(start)) {
            answerKeyboardPrompt(start, R.id.keyboard_close, false);
        }
        return start;
    }

    /** Starts Start from the launcher, until it shows the word list, asks for LoadBase or offers the soft keyboard. */
    static Start startFromLauncher() throws Exception {
        // The state is set before the activity is built, so its first start already sees mounted
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), Start.class.getName());
        Start start = Robolectric.buildActivity(Start.class, intent).setup().get();
        // Any activity started for a result ends the wait: LoadBase or the keyboard prompt.
        waitFor(() -> wordList(start) != null || shadowOf(start).peekNextStartedActivityForResult() != null);
        return start;
    }

    /** Whether Start offers the soft keyboard: IncomingMessageDialog, started for request 3. */
    static boolean offersKeyboard(Start start) {
        ShadowActivity.IntentForResult next = shadowOf(start).peekNextStartedActivityForResult();
        // peek leaves the request queued, so answerKeyboardPrompt or the caller can still take it.
        return next != null && next.requestCode == 3;
    }

    /** The keyboard prompt: the user ticks "Do not offer it again" or not and taps the button; loading goes on. */
    static IncomingMessageDialog answerKeyboardPrompt(Start start, int button, boolean noMore) throws Exception {
        // get takes the prompt off the queue, so the wait below sees only what Start starts next.
        ShadowActivity.IntentForResult prompt = shadowOf(start).getNextStartedActivityForResult();
        IncomingMessageDialog dialog = Robolectric.buildActivity(IncomingMessageDialog.class, prompt.intent).setup().get();
        ((CheckBox) dialog.findViewById(R.id.keyboard_no_more)).setChecked(noMore);
        dialog.findViewById(button).performClick();
        // The dialog's result is handed to Start by hand, as its onActivityResult would receive
        // it.
        shadowOf(start).receiveResult(prompt.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        // the word list or LoadBase (request 1); the host logs the market page too, with request -1
        waitFor(() -> wordList(start) != null || shadowOf(start).peekNextStartedActivityForResult() != null
                && shadowOf(start).peekNextStartedActivityForResult().requestCode == 1);
        return dialog;
    }

    /** Starts the app with its bases in place and the licence notice accepted. */
    static Start started() throws Exception {
        installBases();
        Start start = launch();
        acceptNotice();
        return start;
    }

    static ListView wordList(Start start) {
        ListView list = (ListView) start.findViewById(android.R.id.list);
        // A list with no adapter or no rows counts as not shown.
        return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0 ? list : null;
    }

    /** The LoadBase wizard: the memory card, the sound bases or not, three steps, the download, then its result back to Start. */
    static void downloadBases(Start start, boolean soundBases) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(start).getNextStartedActivityForResult();
        LoadBase load = Robolectric.buildActivity(LoadBase.class, request.intent).setup().get();
        load.findViewById(R.id.load_mode_two).performClick();
        ((CheckBox) load.findViewById(R.id.load_option_one)).setChecked(soundBases);
        load.nextButton.performClick();
        for (int step = 0; step < 3; step++) {
            load.findViewById(R.id.load_forward).performClick();
        }
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // isFinishing turns true once LoadBase finishes after the download; only then are its
        // result code and intent final.
        waitFor(load::isFinishing);
        // The result goes back to Start by hand, so Start can load the new bases.
        shadowOf(start).receiveResult(request.intent, shadowOf(load).getResultCode(), shadowOf(load).getResultIntent());
        waitFor(() -> wordList(start) != null);
    }

    /** Accepts the licence notice that Mobile shows over the word list. */
    static void acceptNotice() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // When no AlertDialog is showing, nothing is done, so this can be called after the notice
        // has already been accepted.
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            // The notice's view is the checkbox itself. It is ticked before the button, or the
            // notice returns at the next start.
            CheckBox accept = (CheckBox) shadowOf((AlertDialog) dialog).getView();
            accept.setChecked(true);
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    /** The headword that the word list selects. */
    static String selected(Start start) {
        return ((WordItem) start.getListView().getSelectedItem()).getText();
    }

    static void type(Start start, String text) throws Exception {
        EditText input = (EditText) start.findViewById(R.id.mytextedit);
        input.setText(text);
        // 60 rounds of idling and 10 ms sleeps give the app's threads about 0.6 s for the search.
        // idleFor then runs what the main looper had posted with a delay of up to one second.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** Taps row position of the word list and shows the entry that it opens. */
    static TranslateActivity openRow(Start start, int position) throws Exception {
        ListView list = wordList(start);
        // The view passed is always the first child, whatever the position. The position and id
        // are those of the row.
        list.performItemClick(list.getChildAt(0), position, list.getItemIdAtPosition(position));
        waitFor(() -> shadowOf(start).peekNextStartedActivityForResult() != null);
        // get removes the request, so a later peek waits for a new one.
        return showEntry(shadowOf(start).getNextStartedActivityForResult().intent);
    }

    /** Starts TranslateActivity with the intent that the app sent, until its page is loaded. */
    static TranslateActivity showEntry(Intent intent) throws Exception {
        TranslateActivity translate = Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
        // The page counts as loaded once the WebView has had loadDataWithBaseURL called.
        waitFor(() -> page(translate) != null);
        return translate;
    }

    /** The HTML that the translation screen's WebView shows, or null. */
    static String page(Activity translate) {
        WebView view = (WebView) translate.findViewById(R.id.translation_view);
        return shadowOf(view).getLastLoadDataWithBaseURL() == null ? null
                : shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    /** Types the word and opens the entry of the row that it selects. */
    static TranslateActivity open(Start start, String word) throws Exception {
        type(start, word);
        return openRow(start, start.getListView().getSelectedItemPosition());
    }

    /** Back on a screen that Start opened for a result: it closes, and Start gets its result. */
    static void back(Start start, Activity screen) {
        // onBackPressed finishes the screen. Its result is then handed to Start by hand, as for
        // any screen started for a result.
        screen.onBackPressed();
        shadowOf(start).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }
}
