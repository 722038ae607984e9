/*
 * Static holder for the main screen's shared widgets, plus a helper for dictionary titles. init
 * builds, from a Start, the input window, a backspace button bound to that window's EditText, the
 * title window and the speak button, then marks the holder initialized. The getters return those
 * static objects, which are null until init runs. getDictionaryName puts a dictionary's target
 * language name into a string resource.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.Context;

import com.evrivo.engine.IDictionaryInfo;

import java.io.File;
import java.util.Locale;

public final class ResourseApp {
    private static ResourseApp instance;
    private static boolean initialized = false;

    private static Start start;
    private static WindowInput windowInput;
    private static ButtonBackSpace buttonBackSpace;
    private static TitleWindow titleWindow;
    private static ButtonSpeak buttonSpeak;

    private ResourseApp(Start s) {
        start = s;
        windowInput = new WindowInput(start);
        // Made after the input window because it needs that window's EditText.
        buttonBackSpace = new ButtonBackSpace(start, R.id.button_backspace, windowInput.getEditText());
        titleWindow = new TitleWindow(start);
        buttonSpeak = new ButtonSpeak(start);
        initialized = true;
    }

    public static synchronized String getString(Context context, int resId) {
        return context.getString(resId);
    }

    private static synchronized String getFormattedString(Context context, int resId, Object ... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    public static String getDictionaryName(Context context, IDictionaryInfo dictionaryInfo) {
        String dictionaryName = getString(context, R.string.dictionaryName);
        // The default message is dictToDefOrTrans. dictToSelf is used only when the dictionary
        // name is one of the three listed and the device language is German.
        int messageResource = R.string.dictToDefOrTrans;
        if (dictionaryName.equals("Langenscheidt")
                || dictionaryName.equals("Mondadori")
                || dictionaryName.equals("Berlitz")) {
            if (Locale.getDefault().getLanguage().equals("de")) {
                messageResource = R.string.dictToSelf;
            }
        }
        // Takes text entry 7 of the dictionary in the client's current language. It stays as the
        // result when no case below matches.
        String direction = dictionaryInfo.getText(ClientState.getLanguage()
                .getCode(), 7);
        int code = dictionaryInfo.getLanguageCode();

        // A language code of -1 means the dictionary gives no code, so the text is matched as an
        // English language name. Otherwise the code decides. The five listed languages get a
        // localized name from resources.
        switch (code == -1 ? Language.fromEnglishName(direction) : Language.fromCode(code)) {
            case English:
                direction = getString(context, R.string.LngEng);
                break;
            case German:
                direction = getString(context, R.string.LngGer);
                break;
            case French:
                direction = getString(context, R.string.LngFra);
                break;
            case Spanish:
                direction = getString(context, R.string.LngSpa);
                break;
            case Russian:
                direction = getString(context, R.string.LngRus);
                break;
            default:
                break;
        }
        return getFormattedString(context, messageResource, direction);
    }

    public static void init(Start start) {
        instance = new ResourseApp(start);
    }

    /**
     * Deletes only the direct entries of the directory, and a null listing is skipped. File.delete
     * fails on a non-empty subdirectory, so such a subdirectory stays.
     */
    public static void deleteFiles(File directory) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static synchronized TitleWindow getTitleWindow() {
        return titleWindow;
    }

    public static synchronized WindowInput getWindowInput() {
        return windowInput;
    }

    public static synchronized ButtonBackSpace getButtonBackSpace() {
        return buttonBackSpace;
    }

    public static synchronized ButtonSpeak getButtonSpeak() {
        return buttonSpeak;
    }

}
