package com.evrivo.enciclopedia_catalana.catalan_english;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evrivo.guard.ui.SerialCheckActivity;

/**
 * The serial-number dialog: the product id is shown, the user types the three five-digit groups, and the serial
 * "A1XXXX-nnnnn-nnnnn-nnnnn" goes to SerialCheckActivity (request 100, answered in Utils.handleActivityResult).
 */
public class WindowRegister {

    static EditText[] codeFields;

    private static String[] enteredCode = { "", "", "" };

    public static void attachView(View view) {
        codeFields = new EditText[] { (EditText) view.findViewById(R.id.code_first),
                (EditText) view.findViewById(R.id.code_second), (EditText) view.findViewById(R.id.code_third) };
        for (int i = 0; i < codeFields.length; i++) {
            codeFields[i].setText(enteredCode[i]);
        }
        codeFields[0].addTextChangedListener(new RegisterFirstFieldWatcher());
        codeFields[1].addTextChangedListener(new RegisterSecondFieldWatcher());
    }

    public static String getCode(Activity activity) {
        return getProductId(activity);
    }

    public static void onCodeShown() {
        codeFields[0].requestFocus();
    }

    // the dialog is shown again (new layout): the typed groups stay
    public static void onRefresh() {
        keepCode();
    }

    public static void register(DialogUtils dialogUtils) {
        keepCode();
        Activity activity = dialogUtils.getActivity();
        if (enteredCode[0].length() < 5 || enteredCode[1].length() < 5 || enteredCode[2].length() < 5) {
            dialogUtils.showErrorDialog();
            return;
        }
        Intent intent = new Intent(activity, SerialCheckActivity.class);
        intent.putExtra("sn", getProductId(activity) + "-" + enteredCode[0] + "-" + enteredCode[1] + "-" + enteredCode[2]);
        intent.putExtra("type", 0);
        activity.startActivityForResult(intent, 100);
    }

    public static void registerLater() {
        keepCode();
    }

    public static void reset() {
        enteredCode = new String[] { "", "", "" };
    }

    /** "A1" and the four-character base id of the main dictionary ("A1" alone while none is loaded). */
    public static String getProductId(Context context) {
        Bundle bundle = ((EvriVoApplication) context.getApplicationContext()).getLauncher().bundle;
        if (bundle == null) {
            return "A1";
        }
        int id = bundle.getDefaultDictionary().getDictId();
        return "A1" + new String(new char[] { (char) (id >>> 24), (char) (id >> 16 & 0xFF), (char) (id >> 8 & 0xFF), (char) (id & 0xFF) });
    }

    private static void keepCode() {
        for (int i = 0; i < codeFields.length; i++) {
            enteredCode[i] = codeFields[i].getText().toString();
        }
    }
}
