package com.evrivo.enciclopedia_catalana.catalan_english;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.Window;
import android.webkit.WebView;

/**
 * Shows an entry. Started with the extra "type": 100 a word of a dictionary ("word", "dictId"),
 * 101 a list item ("item", "fuzzy" when it comes from FuzzySearch), 102 an info article ("dictId", "wordId").
 */
public class TranslateActivity extends Activity {
    boolean pageLoaded;
    private Launcher launcher;
    private WindowTranslate windowTranslate;
    private Handler handler = new TranslateHandler(this);
    private String translation;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.translate);

        launcher = ((EvriVoApplication) getApplication()).getLauncherFor(this);
        // Without loaded bases there is nothing to show, so the activity closes before anything
        // else uses the launcher.
        if (!launcher.isLoaded()) {
            finish();
            return;
        }
        launcher.setTranslateActivity(this);
        // Made once and kept on the launcher, so later activities reuse it.
        if (launcher.progress == null) {
            launcher.progress = new Launcher.TranslationProgress(launcher);
        }
        // the translations are made anew on each load, so they get the listener here
        ClientState.setTranslationProgress(launcher.progress);

        windowTranslate = new WindowTranslate(this, (WebView) findViewById(R.id.translation_view), launcher);
        windowTranslate.loadListener = new TranslateFlagCallback(this);
        openEntry(getIntent());
    }

    private void openEntry(Intent intent) {
        // A missing type reads as 0 and opens nothing.
        switch (intent.getIntExtra("type", 0)) {
            case 100:
                // A missing dictId arrives as -1.
                launcher.sendWordLookup(intent.getStringExtra("word"), intent.getIntExtra("dictId", -1), false);
                break;

            case 101:
                // typed keys go back to the word list, which a fuzzy search did not come from
                windowTranslate.inputLocked = intent.getBooleanExtra("fuzzy", false);
                launcher.lookUp((WordItem) intent.getSerializableExtra("item"));
                break;

            case 102:
                Dictionary dictionary = launcher.getBundle().getDictionary(intent.getIntExtra("dictId", -1));
                launcher.sendItem(dictionary.getItemByIndex(intent.getIntExtra("wordId", 0)));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 is handled; Utils.handleActivityResult reads its result code and data.
        if (requestCode == 100) {
            Utils.handleActivityResult(this, resultCode, data);
        }
    }

    public final Handler getHandler() {
        return handler;
    }

    // Called on the translating thread when the entry is ready; message 14 shows it.
    public final synchronized void showTranslation(String text) {
        translation = text;
    }

    /**
     * Runs from message 14; synchronized with showTranslation so the text is whole when read.
     * Nothing shows before a translation has arrived.
     */
    final synchronized void showPage() {
        if (translation != null) {
            windowTranslate.show(translation);
        }
    }

    // Message 13 shows the progress indicator after this delay, unless message 14 comes first.
    public final void setUpdateDelay(long delay) {
        // Dropping the pending message first keeps a single timer; each call restarts the delay.
        handler.removeMessages(13);
        handler.sendEmptyMessageDelayed(13, delay);
    }
}
