/*
 * Controls the voice-search button of a Start activity. The constructor checks for any activity
 * that handles speech recognition; without one, the button stays hidden. With one, it fills the
 * static language map once per process. It does this through a reflective call to
 * getVoiceDetailsIntent and an ordered broadcast whose receiver gets the supported languages,
 * sending a handler message instead if reflection fails; later instances only update visibility.
 * The button shows only when the map holds the current source language, and a click starts
 * recognition for that language with request code 2.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ImageButton;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ButtonSpeak {
    private ImageButton button;
    Start start;
    private boolean voiceAvailable;
    /**
     * Static and shared by all instances, mapping two-letter codes to recognizer locale tags.
     * Seeding "en" before the query makes the map non-empty, so later constructors skip the query.
     */
    static HashMap languageCodes = new HashMap();


    public ButtonSpeak(Start start) {
        super();
        this.start = start;
        button = (ImageButton) this.start.findViewById(R.id.voiceRecognition);
        button.setVisibility(View.GONE);
        final PackageManager packageManager = start.getPackageManager();
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        if (resolveInfos.size() != 0) {
            voiceAvailable = true;
            button.setOnClickListener(new SpeakClickListener(this));
            button.setFocusable(true);
            if (languageCodes.isEmpty()) {
                languageCodes.put("en", "en-AU");
                Handler handler = new SpeakHandler(this);
                Message msg = Message.obtain(handler);
                try {
                    // If the field or the method cannot be found or invoked, the exception path
                    // sends the handler message instead.
                    Class recognizerIntentClass = Class.forName(RecognizerIntent.class.getName());
                    Field extraSupportedLanguagesField = recognizerIntentClass.getField("EXTRA_SUPPORTED_LANGUAGES");
                    String EXTRA_SUPPORTED_LANGUAGES = (String)extraSupportedLanguagesField.get(null);
                    Method method = recognizerIntentClass.getDeclaredMethod("getVoiceDetailsIntent", Context.class);
                    Intent voiceIntent = (Intent) method.invoke(null, start);

                    // The language list arrives later in LanguageListReceiver, which is given the
                    // extra's key and the handler.
                    start.sendOrderedBroadcast(voiceIntent, null, new LanguageListReceiver(this, EXTRA_SUPPORTED_LANGUAGES, handler), null, Activity.RESULT_OK, null, null);
                } catch (Exception e) {
                    handler.sendMessage(msg);
                }
            } else {
                updateVisibility();
            }
        } else {
            button.setVisibility(View.GONE);
            voiceAvailable = false;
        }
    }

    // Maps each two-letter language code to its first locale tag; Mandarin and Cantonese tags are stored under "zh".
    static HashMap toLanguageMap(ArrayList list) {
        HashMap map = new HashMap();
        for (String tag : (ArrayList<String>) list) {
            // The first tag for each code wins. "en-GB" adds en→en-GB when en is absent;
            // "cmn-Hans-CN" is stored under zh when zh is absent; other three-letter codes are
            // dropped.
            String code = tag.split("-")[0];
            if (code != null && !map.containsKey(code)) {
                if (code.length() == 2) {
                    map.put(code, tag);
                } else if ((code.equals("cmn") || code.equals("yue")) && !map.containsKey("zh")) {
                    map.put("zh", tag);
                }
            }
        }
        return map;
    }

    static void startVoiceRecognition(ButtonSpeak speak) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        String isoCode = speak.start.getDirection().getFrom().getIsoCode();
        // English always requests "en-US", not the "en-AU" seeded in the map; other languages use
        // their mapped tag.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, isoCode.equals("en") ? "en-US" : (String) languageCodes.get(isoCode));
        speak.start.startActivityForResult(intent, 2);
    }

    public final void updateVisibility() {
        if (voiceAvailable) {
            // When voice is unavailable nothing changes, and the button keeps the hidden state set
            // in the constructor.
            if (!languageCodes.containsKey(start.getDirection().getFrom().getIsoCode())) {
                button.setVisibility(View.GONE);
            } else {
                button.setVisibility(View.VISIBLE);
            }
        }
    }
}
