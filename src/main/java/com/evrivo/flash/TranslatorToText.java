/*
 * Turns the runs the engine emits for one article into a single whitespace-collapsed line. It also
 * hands the engine's registration reads and writes to RegistrationService. One instance, holding
 * the application context, serves every caller. The line lives in a static buffer: translate fills
 * it under the class lock, and resetCache swaps it out, so it is read once the article's runs have
 * been sent.
 */
package com.evrivo.flash;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.evrivo.enciclopedia_catalana.catalan_english.RegistrationService;
import com.evrivo.enciclopedia_catalana.catalan_english.Start;
import com.evrivo.engine.sldConst;
import com.evrivo.engine.sldInfo;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.engine.sldTree;

/**
 * Collects the translation of an entry as one line of plain text, at most maxLength chars (the search suggestions
 * show it): the text runs without the headword, phonetics, sounds, images and tables.
 */
public final class TranslatorToText implements sldTranslatorListener {

    /**
     * Holds the application context, so the shared instance keeps no activity alive.
     */
    private static TranslatorToText instance;
    private static SpannableStringBuilder cache = new SpannableStringBuilder();
    private final Context context;
    private int maxLength;

    private TranslatorToText(Context context) {
        this.context = context;
    }

    /**
     * maxLength is overwritten on each call, so the latest caller's limit holds for every later
     * article.
     */
    public static synchronized TranslatorToText getInstance(Context context, int maxLength) {
        if (instance == null)
            instance = new TranslatorToText(context.getApplicationContext());
        instance.maxLength = maxLength;
        return instance;
    }

    // The line of the last entry; the next one starts empty.
    public static synchronized SpannableStringBuilder resetCache() {
        // static synchronized locks TranslatorToText.class, the same monitor translate uses, so a
        // swap never interleaves with appending.
        SpannableStringBuilder result = cache;
        cache = new SpannableStringBuilder();
        return result;
    }

    @Override
    public final boolean translate(sldInfo info, sldTree tree, char[] text, int state, int count) {
        synchronized (TranslatorToText.class) {
            // A new article or info article starts an empty line; its title, sent with this start
            // state, is not added. FINISH adds nothing.
            if (state == sldConst.DECODE_TRANSLATION_START || state == sldConst.DECODE_INFO_START) {
                cache.clear();
            } else if (state == sldConst.DECODE_TRANSLATION_CONTINUE && tree.getLinkType() <= 1
                    && tree.getLanguage() != sldConst.DECODER_LANGUAGE_PHONETIC) {
                // Stops once the line holds maxLength chars. Any whitespace becomes one space and
                // none leads, so "a\n\t b" adds "a b"; a trailing space of one run suppresses a
                // leading one of the next.
                for (int i = 0; i < text.length && text[i] != 0 && cache.length() < maxLength; i++) {
                    char ch = Character.isWhitespace(text[i]) ? ' ' : text[i];
                    if (ch != ' ' || (cache.length() > 0 && cache.charAt(cache.length() - 1) != ' '))
                        cache.append(ch);
                }
            }
        }
        return true;
    }

    @Override
    public final boolean getRegistrationData(int dictId, int[] data) {
        return RegistrationService.getInstance(Start.getPrefs(context)).get(dictId, data);
    }

    @Override
    public final void saveRegistrationData(int dictId, int[] data) {
        RegistrationService.getInstance(Start.getPrefs(context)).put(dictId, data, false);
    }
}
