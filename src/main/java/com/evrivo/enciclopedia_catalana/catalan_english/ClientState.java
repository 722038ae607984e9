/*
 * Process-wide static state: three translation objects, the current query and last result text,
 * word position and current item, storage and base selections, mode flags and the UI language.
 * Most accessors are synchronized on the class, which serializes calls through them. The
 * registration, auto-speak, screen-width and current-item accessors are not synchronized, and
 * neither is setTranslationProgress. loadPreferences refreshes registration and storage settings
 * from SharedPreferences, and updateResult stores text shaped by formatForView as the last result.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.TextView;

import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.sldTranslatorListener;

// класс описывает общее сост. всего приложения(т.е. состояние компонент приложения, настройки и т.п.)
public final class ClientState {

    /**
     * Public, and assignable directly or through setTranslations; only the secondary and tertiary
     * objects receive the progress listener.
     */
    public static Translation primaryTranslation;
    public static Translation secondaryTranslation;
    public static Translation tertiaryTranslation;
    /**
     * Starts at 0; setPhaseTwo sets it to 2.
     */
    private static int phase;
    private static String query;
    private static int screenWidth;
    private static int wordPosition;
    private static String lastResult;
    private static WordItem currentItem;
    /**
     * The storage values default to 1 when their preference keys are missing.
     */
    private static int storageSound;
    private static int storageMorph;
    private static boolean morphBase;
    private static int storageBase;
    private static boolean networkMode = false;
    private static boolean offlineMode = false;
    private static boolean firstRun = true;
    private static boolean registered = false;
    private static boolean pronunciation;
    private static boolean autoSpeak;
    private static boolean soundBase;
    private static boolean wordBase;
    private static boolean fullscreen;
    /**
     * Backs isSpeechEnabled/setSpeechEnabled, not the registered flag.
     */
    private static boolean registeredFlag;
    private static boolean soundEnabled;
    private static boolean showHints = false;
    /**
     * markDirty sets this to true, and nothing in this class resets it.
     */
    private static boolean dirty = false;
    private static boolean loaded;
    private static boolean showTranscription = true;
    private static boolean keepScreenOn = false;
    private static boolean busy = false;
    private static boolean showLoadKeyboard = true;
    /**
     * UI language used until setLanguage replaces it.
     */
    static Language language = Language.English;


    private ClientState() {
    }

    /**
     * Only for one publisher name is the text reformatted. It is laid out at text size 18 using
     * the view's width, or the display width while the view reports width 0. If it wraps onto more
     * than one line, every occurrence of info text 5 with its spaces removed gets a newline before
     * it. For example, with label "n.", "gat n. cat" becomes "gat \nn. cat".
     */
    public static synchronized String formatForView(Activity activity, String translation, TextView textView, IDictionaryInfo info, int language) {
      if (activity.getString(R.string.title_publisher).equals("Van Dale")) {
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            paint.setTextSize(18.f);
            int width = textView.getWidth();
            StaticLayout staticLayout = new StaticLayout(translation, paint, width == 0 ? activity.getWindowManager().getDefaultDisplay().getWidth() : width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
            if (staticLayout.getLineCount() > 1) {
                String label = info.getText(language, 5).replace(" ", "");
                return translation.replace(label, '\n' + label);
            }
        }
        return translation;
    }

    public static synchronized void setStorageMorph(int storageMorph) {
        ClientState.storageMorph = storageMorph;
    }

    /**
     * Dereferences both the secondary and tertiary translations, so setTranslations must run first
     * or this throws NullPointerException.
     */
    public static void setTranslationProgress(ITranslationProgress translationProgress) {
        secondaryTranslation.setProgressListener(translationProgress);
        tertiaryTranslation.setProgressListener(translationProgress);
    }

    public static synchronized void setLanguage(Language lang) {
        language = lang;
    }

    /**
     * The registration service loads first. Preference key "r" holds the registered flag, and
     * missing keys give unregistered, storage 1, every base off and the keyboard shown.
     */
    public static synchronized void loadPreferences(SharedPreferences preferences) {
        RegistrationService r = RegistrationService.getInstance(preferences);
        r.load();
        registered = preferences.getBoolean("r", false);
        storageBase = preferences.getInt("StorageBase", 1);
        storageSound = preferences.getInt("StorageSound", 1);
        storageMorph = preferences.getInt("StorageMorph", 1);
        soundBase = preferences.getBoolean("SoundBase", false);
        wordBase = preferences.getBoolean("WordBase", false);
        morphBase = preferences.getBoolean("MorphBase", false);
        showLoadKeyboard = preferences.getBoolean("ShowLoadKeyboard", true);
    }

    /**
     * Formats against the title window's view and the current dictionary's info in the UI
     * language; getLastResult returns the result.
     */
    public static synchronized void updateResult(Start activity, String translation) {
        lastResult = ClientState.formatForView(activity, translation, ResourseApp.getTitleWindow().getTitleWindow(),
                activity.currentDictionary().getInfo(), ClientState.getLanguage().getCode());
    }

    public static void setCurrentItem(WordItem item) {
        currentItem = item;
    }

    /**
     * The casts throw ClassCastException when a listener is not a Translation.
     */
    public static synchronized void setTranslations(sldTranslatorListener secondaryTranslation, sldTranslatorListener tertiaryTranslation) {
        ClientState.secondaryTranslation = (Translation) secondaryTranslation;
        ClientState.tertiaryTranslation = (Translation) tertiaryTranslation;
    }

    public static synchronized void setQuery(String query) {
        ClientState.query = query;
    }

    public static synchronized void setShowLoadKeyboard(boolean showLoadKeyboard) {
        ClientState.showLoadKeyboard = showLoadKeyboard;
    }

    public static synchronized boolean isShowLoadKeyboard() {
        return showLoadKeyboard;
    }

    public static synchronized void setPhaseTwo() {
        phase = 2;
    }


    public static synchronized void setStorageSound(int storageSound) {
        ClientState.storageSound = storageSound;
    }

    public static synchronized void setBusy(boolean busy) {
        ClientState.busy = busy;
    }

    public static synchronized void setStorageBase(int storageBase) {
        ClientState.storageBase = storageBase;
    }

    public static synchronized void setNetworkMode(boolean networkMode) {
        ClientState.networkMode = networkMode;
    }

    public static synchronized boolean isNetworkMode() {
        return networkMode;
    }


    public static synchronized void setWordPosition(int wordPosition) {
        ClientState.wordPosition = wordPosition;
    }

    public static synchronized void setMorphBase(boolean morphBase) {
        ClientState.morphBase = morphBase;
    }

    public static synchronized boolean isMorphBase() {
        return morphBase;
    }


    /**
     * Not synchronized, unlike most setters here.
     */
    public static void setScreenWidth(int width) {
	    screenWidth = width;
    }

    public static synchronized void setPronunciation(boolean pronunciation) {
        ClientState.pronunciation = pronunciation;
    }

    public static synchronized boolean isPronunciation() {
        return pronunciation;
    }


    public static synchronized void setWordBase(boolean wordBase) {
        ClientState.wordBase = wordBase;
    }

    public static synchronized boolean isWordBase() {
        return wordBase;
    }


    public static synchronized void setSoundBase(boolean soundBase) {
        ClientState.soundBase = soundBase;
    }

    public static synchronized boolean isSoundBase() {
        return soundBase;
    }


    public static synchronized void setFullscreen(boolean fullscreen) {
        ClientState.fullscreen = fullscreen;
    }

    public static synchronized boolean isFullscreen() {
        return fullscreen;
    }

    public static synchronized void setSpeechEnabled(boolean speechEnabled) {
        ClientState.registeredFlag = speechEnabled;
    }

    public static synchronized boolean isSpeechEnabled() {
        return registeredFlag;
    }


    public static synchronized void setSoundEnabled(boolean soundEnabled) {
        ClientState.soundEnabled = soundEnabled;
    }

    public static synchronized boolean isSoundEnabled() {
        return soundEnabled;
    }

    public static synchronized int getStorageMorph() {
        return storageMorph;
    }

    /**
     * loadPreferences overwrites this value from the "r" key.
     */
    public static void setRegistered(boolean registered) {
        ClientState.registered = registered;
    }

    public static synchronized int getStorageSound() {
        return storageSound;
    }

    public static void setAutoSpeak(boolean autoSpeak) {
        ClientState.autoSpeak = autoSpeak;
    }

    public static synchronized int getStorageBase() {
        return storageBase;
    }

    public static synchronized void setLoaded(boolean loaded) {
        ClientState.loaded = loaded;
    }

    public static synchronized String getLastResult() {
        return lastResult;
    }

    public static synchronized void markDirty() {
        dirty = true;
    }

    public static synchronized String getQuery() {
        return query;
    }

    public static synchronized int getWordPosition() {
        return wordPosition;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }


    public static boolean isRegistered() {
        return registered;
    }

    public static boolean isAutoSpeak() {
        return autoSpeak;
    }

    public static WordItem getCurrentItem() {
        return currentItem;
    }

    public static synchronized Language getLanguage() {
        return language;
    }

    public static synchronized boolean isLoaded() {
        return loaded;
    }

    /**
     * Starts true until setFirstRun changes it.
     */
    public static synchronized boolean isFirstRun() {
        return firstRun;
    }

    public static synchronized void setFirstRun(boolean firstRun) {
        ClientState.firstRun = firstRun;
    }
}
