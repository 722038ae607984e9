/*
 * An activity started by other apps that closes at once when no licensed launcher is available.
 * search moves the adapter's selection and restarts a single deferred lookup; clearing the field
 * cancels that lookup and hides the list. The dictionary sits in a static field that the helper,
 * the suggestion list and the sound Player all read.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.app.ListActivity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.evrivo.sound.SoundData;

/**
 * A lookup card that other apps open (action <package>.LOOKUP, optional extra "word"): the word list
 * follows the typed text, a row's button plays its sound, a tapped row opens its entry.
 */
public class LookupCard extends ListActivity implements IPlaySound {
    // static, as LookupCardHelper's constructor reads it before its own fields are set
    static Dictionary dictionary;
    EditText editText;
    SuggestionList suggestionList;
    private Adp adapter;
    private Handler handler = new Handler();
    private Runnable deferredLookup = new DeferredLookupTask(this);

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires a window feature to be requested before setContentView. This one lets
        // playSound show the title-bar progress.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.lookup_card);

        // Without a launcher, the fields stay unset and the activity finishes before any view is
        // wired.
        Launcher launcher = ((EvriVoApplication) getApplication()).getLicensedLauncher(this);
        if (launcher == null) {
            finish();
            return;
        }
        dictionary = launcher.getDictionary();
        editText = (EditText) findViewById(R.id.lookup_input);
        adapter = new LookupCardHelper(this, this);
        setListAdapter(adapter);
        suggestionList = new SuggestionList(getListView(), adapter);
        editText.addTextChangedListener(new LookupTextWatcher(this));
        // The watcher is added before this line, so setting the extra's word fires it the same way
        // typed text would.
        String word = getIntent().getStringExtra("word");
        if (word != null) {
            editText.setText(word);
        }
    }

    final void search(String text) {
        // When search returns false, the old selection is cleared.
        if (!adapter.search(text)) {
            adapter.clearSelection();
        }
        // Removing the lookup before posting it keeps only one pending, and each call restarts the
        // 300 ms wait. For example, keys at 0, 100 and 250 ms give a single lookup at 550 ms.
        handler.removeCallbacks(deferredLookup);
        handler.postDelayed(deferredLookup, 300L);
    }

    final void onInputChanged(String text) {
        // Only blank or whitespace-only text acts here. Any other text is left to search.
        if (text.trim().equals("")) {
            handler.removeCallbacks(deferredLookup);
            suggestionList.hide();
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        Utils.openWordItem(this, (WordItem) adapter.getItem(position));
    }

    @Override
    public final void playSound(ViewHolderList holder, int dictId) {
        // When hasSound is false for the row's id, progress is shown and the Player is told to
        // clear it later. Otherwise the sound plays with no progress.
        boolean progresses = !dictionary.hasSound(holder.position);
        if (progresses) {
            setProgressBarVisibility(true);
            holder.showProgress();
        }
        new Thread(new Player(this, holder, holder.position, progresses)).start();
    }

    // Renders a word's sound on its own thread, then plays it.
    static final class Player implements Runnable {
        final LookupCard card;
        final ViewHolderList holder;
        final int soundId;
        final boolean progresses;
        final Context context;
        byte[] data;

        Player(LookupCard card, ViewHolderList holder, int soundId, boolean progresses) {
            this.card = card;
            this.holder = holder;
            this.soundId = soundId;
            this.progresses = progresses;
            context = card;
        }

        @Override
        public final void run() {
            // A failed byte read is only printed and leaves data null, so nothing is played.
            SoundData soundData = dictionary.getSoundData(soundId);
            try {
                data = dictionary.readSoundBytes(soundId, dictionary.getSoundFile(soundId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The UI task is posted whether or not the read worked, and before playback starts.
            card.runOnUiThread(new ProgressCompleteTask(card, progresses, holder));
            if (data != null && soundData != null) {
                // Playback runs on yet another thread, so this one ends right after the read.
                new Thread(new LookupSoundPlayTask(this, soundData)).start();
            }
        }
    }
}
