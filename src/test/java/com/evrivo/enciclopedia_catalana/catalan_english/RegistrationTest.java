/*
 * Runs the registration flow against a local guard server started on the port from the
 * guard_server_url resource, or with no server at all. Each test drives Start through menu clicks,
 * dialog buttons and a SerialCheckActivity built from the intent Start asked for. The check's
 * result is then fed back into Start by hand. Dialog presses idle the main looper so queued
 * handlers run before the next assertion. Every outcome is checked the same way: the client state,
 * the "r" and "sn" preferences and the visible Register and Buy menu items all show the app as
 * unregistered.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.evrivo.engine.sldConst;
import com.evrivo.guard.GuardServer;
import com.evrivo.guard.ui.SerialCheckActivity;
import com.evrivo.lvl.LVLChecker;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Registering a typed serial, the 90-day re-check, the licence nag page and Buy: all refused, all unregistered. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * The shop link expected from the Buy menu item, from the register dialog's neutral button and
     * from the nag page.
     */
    private static final String SHOP = "http://go.shop.example/fcgid/go.fcg?shell=5781&base=CAEN&lang=English";

    /**
     * The guard server listens on the port of the configured guard URL, so the app reaches it
     * without any change to its settings.
     */
    private static HttpServer startGuardServer() throws Exception {
        return GuardServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.guard_server_url)).getPort());
    }

    /**
     * A fresh menu is built and run through both create and prepare, as the system does before
     * showing it, so visibility reflects the current registration state.
     */
    private static boolean registerGroupShown(Start start) {
        Menu menu = new MenuBuilder(start);
        start.onCreateOptionsMenu(menu);
        start.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.menu_register).isVisible() && menu.findItem(R.id.menu_buy).isVisible();
    }

    /**
     * Each dialog the app shows replaces the previous one here, so callers always act on the
     * newest.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicking runs the button's listener; the looper idle then runs work that the listener
     * posted.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText field(int id) {
        return (EditText) dialog().findViewById(id);
    }

    /**
     * Takes the next started activity and requires it to be a VIEW intent, returning the URI it
     * opens.
     */
    private static String opened(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /** Presses Register in the register dialog, then the check's button; returns the serial check screen. */
    private static SerialCheckActivity register(Start start) {
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult request = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(100, request.requestCode);
        assertEquals("A1CAEN-12345-67890-13579", request.intent.getStringExtra("sn"));
        SerialCheckActivity check = Robolectric.buildActivity(SerialCheckActivity.class, request.intent).setup().get();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        return check;
    }

    /**
     * The check finishes on its own; its result code and intent are then passed back to Start as
     * the system would pass an activity result.
     */
    private static void returnResult(Start start, SerialCheckActivity check, int code) throws Exception {
        AppDriver.waitFor(check::isFinishing);
        assertEquals(code, shadowOf(check).getResultCode());
        shadowOf(start).receiveResult(check.getIntent(), code, shadowOf(check).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registration must be off in both the in-memory client state and the stored preferences, with
     * no serial stored, and the Register and Buy items must still be shown.
     */
    private static void assertUnregistered(Start start) {
        assertFalse(ClientState.isRegistered());
        assertFalse(Start.getPrefs(start).getBoolean("r", false));
        assertNull(Start.getPrefs(start).getString("sn", null));
        assertTrue(registerGroupShown(start));
    }

    @Test
    public void typedSerialIsRefusedByTheServerAndBuyOpensTheShop() throws Exception {
        HttpServer server = startGuardServer();
        try {
            Start start = AppDriver.started();
            assertTrue(registerGroupShown(start));
            shadowOf(start).clickMenuItem(R.id.menu_register);
            // The code field comes filled with the prefix, so the user types only the three
            // groups.
            assertEquals("A1CAEN", field(R.id.code_entered).getText().toString());
            String[] groups = { "12345", "67890", "13579" };
            int[] ids = { R.id.code_first, R.id.code_second, R.id.code_third };
            // Focus moves to the next group field by itself, checked before each group is typed.
            for (int i = 0; i < 3; i++) {
                assertTrue(field(ids[i]).hasFocus());
                field(ids[i]).setText(groups[i]);
            }
            SerialCheckActivity check = register(start);
            // The server's refusal shows up as the activation_error_code0 message in a new dialog,
            // which can take a while to appear.
            AppDriver.waitFor(() -> start.getString(R.string.activation_error_code0).equals(
                    String.valueOf(shadowOf(dialog()).getMessage())));
            press(dialog(), DialogInterface.BUTTON_POSITIVE);
            // After the message is dismissed, the check finishes with result code 151, which the
            // app handles by staying unregistered.
            returnResult(start, check, 151);
            assertUnregistered(start);
            // the register dialog again, emptied; Later closes it
            assertTrue(dialog().isShowing());
            assertEquals("", field(R.id.code_first).getText().toString());
            press(dialog(), DialogInterface.BUTTON_NEGATIVE);
            assertFalse(dialog().isShowing());

            shadowOf(start).clickMenuItem(R.id.menu_buy);
            assertEquals(SHOP, opened(start));
            shadowOf(start).clickMenuItem(R.id.menu_register);
            press(dialog(), DialogInterface.BUTTON_NEUTRAL);
            assertEquals(SHOP, opened(start));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void emptyFieldIsRefusedAndWithTheServerOutOfReachTheEngineRefusesTheSerial() throws Exception {
        Start start = AppDriver.started();
        // An intent carrying the "reg" extra makes Start open the register dialog directly.
        start.onNewIntent(new Intent("com.evrivo.enciclopedia_catalana.catalan_english").putExtra("reg", true));
        field(R.id.code_first).setText("12345");
        field(R.id.code_second).setText("67890");
        field(R.id.code_third).setText("");
        // With the third group empty, Register shows the register_code_short error inside the
        // dialog and starts no activity.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(start.getString(R.string.register_code_short),
                ((TextView) dialog().findViewById(R.id.error)).getText().toString());
        assertNull(shadowOf(start).getNextStartedActivity());
        // Pressing Register again with the same empty field leaves the typed groups in place.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("67890", field(R.id.code_second).getText().toString());
        field(R.id.code_third).setText("13579");
        // no guard server: the check fails and the app takes the serial as the code does (351)
        SerialCheckActivity check = register(start);
        returnResult(start, check, 351);
        assertUnregistered(start);
    }

    @Test
    public void storedSerialOlderThan90DaysIsRevokedAtStart() throws Exception {
        HttpServer server = startGuardServer();
        try {
            AppDriver.installBases();
            // The old serial and its activation time are stored before launch, so startup sees
            // them.
            Start.getPrefs(RuntimeEnvironment.getApplication()).edit().putString("sn", "A1CAEN-12345-67890-13579")
                    .putLong("lastActivation", System.currentTimeMillis() - 91L * 24 * 60 * 60 * 1000).commit();
            Start start = AppDriver.launch();
            assertTrue(AppDriver.wordList(start) != null);
            // Startup resets lastActivation to 0 and clears the serial once it is revoked, and the
            // word list still loads.
            assertEquals(0, Start.getPrefs(start).getLong("lastActivation", -1));
            assertUnregistered(start);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void refusedLicenceShowsTheNagPageWithItsLinks() throws Exception {
        Start start = AppDriver.started();
        // licensing required: getLicensedLauncher asks the Play licensing stand-in, which refuses, and loads unlicensed
        boolean licence = new LVLChecker(start.getApplication()).allowAccess();
        assertFalse(licence);
        assertTrue(start.launcher.load(licence, true));
        TranslateActivity translate = AppDriver.openRow(start, 0);
        // the engine's output goes to the translation slot (as when its click draw routes slot 2 to slot 1)
        ClientState.tertiaryTranslation.translate(null, null, null, sldConst.DECODE_TRANSLATION_START, 0);
        AppDriver.waitFor(() -> AppDriver.page(translate).contains("Registration"));
        String page = AppDriver.page(translate);
        String registration = "http://Registration/com.evrivo.enciclopedia_catalana.catalan_english";
        assertTrue(page, page.contains("<a href=\"" + registration + "\">Registration</a>"));
        assertTrue(page.contains("<a href=\"" + SHOP + "\">Buy</a>"));
        assertTrue(page.contains("<a href=\"Info\">"));
        assertTrue(page.contains("<a href=\"http://www.vendor.example/support\">"));

        WebView view = (WebView) translate.findViewById(R.id.translation_view);
        // The WebView client takes over the shop link and opens it as a VIEW intent instead of
        // loading it in place.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, SHOP);
        assertEquals(SHOP, opened(translate));
        // The registration link opens the register dialog with its prefix filled, not a web page.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, registration);
        assertTrue(dialog().isShowing());
        assertEquals("A1CAEN", field(R.id.code_entered).getText().toString());
    }
}
