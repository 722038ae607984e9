/*
 * Central controller that owns the loaded dictionary bundle, the current dictionary and the lookup
 * history, and turns UI requests into messages on its handler or into short-lived background
 * threads. The expected order is init with a context, attach with an activity, then load, which
 * runs the start thread, keeps its bundle, restores preferences and history and creates the
 * background ThreadManager. Most other methods dereference the bundle and assume load has
 * succeeded. Lookups flow through lookUp, openWord and lookUpAsync, sound plays through Player
 * threads, and release closes the bundle and stops the ThreadManager.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.evrivo.engine.sldExceptionInternal;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.flash.WrappersActionDB;
import com.evrivo.sound.SoundData;

import java.io.File;
import java.io.IOException;

public class Launcher {
        
    /**
     * Used for activity-private preferences and the window width, and as the target of
     * runOnUiThread in Player. attach only replaces it once the old one is gone or finishing.
     */
    Activity activity;
    TranslateActivity translateActivity;
    Context context;
    ITranslationProgress progress;

    StartThread startThread;
    /**
     * Null until load succeeds and again after release; isLoaded tests exactly this.
     */
    Bundle bundle = null;
    /**
     * The current dictionary. It may come from saved preferences or reloadDirection; otherwise
     * getDictionary fills it lazily with the bundle default.
     */
    private Dictionary dictionary;

    private Handler handler = new LauncherHandler(this);
    private ThreadManager threadManager;
    
    private History history = new History();    

    /**
     * A null item is ignored. This path sets the current item and starts the lookup directly,
     * skipping openWord, so the item is not added to history.
     */
    static void selectAndTranslate(Launcher launcher, WordItem item) {
        if (item != null) {
            ClientState.setCurrentItem(item);
            launcher.lookUpAsync(item);
        }
    }

    public final void init(Context context) {
        this.context = context;

        ClientState.loadPreferences(Start.getPrefs(this.context));

        startThread = new StartThread(
                    this.context,
                    Start.createListeners(this.context, new Translation(this.context), false, true)
                );
    }

    /**
     * Runnables posted before load has created the ThreadManager, or after release, are dropped
     * without notice.
     */
    public final void postToThread(Runnable r) {
        if ((threadManager != null) & (r != null))
            threadManager.post(r);
    }

    /**
     * On IOException the trace is printed and history keeps whatever it already held.
     */
    private synchronized void loadHistory() {
      try {
            history.load(Start.getPrefs(context));
      } catch (IOException exception) {
            exception.printStackTrace();
      }
    }

    public final Launcher attach(Activity activity) {
        if (this.activity == null || this.activity.isFinishing()) {
            this.activity = activity;
        }
        return this;
    }

    public final StartThread getStartThread() {
        return startThread;
    }

    public final History getHistory() {
        return history;
    }

    public final Handler getHandler() {
        return handler;
    }

    /**
     * Catches every Exception, so a failed save only prints a trace.
     */
    public final synchronized void saveHistory() {
        try {
            history.save(Start.getPrefs(context));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void restorePreferences() {
        // These are the activity's own preferences, not the shared ones from Start.getPrefs. This
        // method needs both an attached activity and a loaded bundle.
        SharedPreferences prefs = activity.getPreferences(Activity.MODE_PRIVATE);

        String directionString = prefs.getString("ActiveDirection", null);
        // Without a saved direction the dictionary field is left as is, and getDictionary below
        // falls back to the bundle default.
        if (directionString != null) {
            Direction direction = new Direction(directionString);
            dictionary = bundle.getDictionaryByDirection(direction);
        }
        getDictionary().setFilterState(prefs.getInt("FilterState", 0));
        // Network mode is forced on regardless of saved state. The query defaults to an empty
        // string.
        ClientState.setNetworkMode(true);
        ClientState.setQuery(prefs.getString("TranslationWord", ""));
        ClientState.setScreenWidth(activity.getWindowManager().getDefaultDisplay().getWidth());
        // If the locale resource names no known ISO code, fromIsoCode yields English.
        ClientState.setLanguage(Language.fromIsoCode(context.getString(R.string.current_locale_iso_code)));
    }
    
    public final boolean isLoaded() {
        return bundle != null;
    }

    public final boolean load(boolean forceConnect, boolean reload) {
        // Listeners are rebuilt before each execute so that this call's forceConnect takes effect.
        // The outcome is read right after execute returns.
        if (!isLoaded() || reload) {
            startThread.setListeners(Start.createListeners(context, new Translation(context), forceConnect, true));
            startThread.execute();
            if (!startThread.isFailed()) {
                // The bundle must be set before restorePreferences and later calls, which read it.
                // WrappersActionDB.init needs attach to have been called first.
                bundle = startThread.getBundle();

                restorePreferences();
                loadHistory();
                PhoneticRenderer.init(context);

                WrappersActionDB.init(activity);

                // The ThreadManager is created once and kept across reloads until release.
                if (threadManager == null)
                    threadManager = new ThreadManager(this);
            } else
                return false;
        } else
            restorePreferences();

        return true;
    }

    public final void setDictionary(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    public final void setTranslateActivity(TranslateActivity translateActivity) {
        this.translateActivity = translateActivity;
    }

    public final TranslateActivity getTranslateActivity() {
        return translateActivity;
    }


    private Message createPositionMessage(int dictId, int position) {
        // Message code 3 carries "position" and "dictId" in its data bundle for the handler.
        Message msg = Message.obtain(handler, 3);
        msg.getData().putInt("position", position);
        msg.getData().putInt("dictId", dictId);
        return msg;
    }

    public final void selectPosition(int dictId, int listPosition) {
        handler.sendMessage(createPositionMessage(dictId, listPosition));
    }

    public final void selectWord(int dictId, String word) {
        // A return of -1 means the word was not found, and then nothing is sent.
        int position = bundle.getDictionary(dictId).findWordIndex(word);
        if (position != -1)
            handler.sendMessage(createPositionMessage(dictId, position));
    }


    final Bundle getBundle() {
        return bundle;
    }
    
    /**
     * Switches to the dictionary for the reverse of the current direction, for example from one
     * language pair to its mirror.
     */
    public final void reloadDirection() {
        Direction newDirection = getDictionary().getDirection().reverse();
        dictionary = bundle.getDictionaryByDirection(newDirection);        
    }
    
    private Message createWordMessage(String word, int dictId) {
        // Message code 2 carries "word" and "dictId"; sendWordMessage adds "wordId".
        Message msg = Message.obtain(handler, 2);
        msg.getData().putString("word", word);
        msg.getData().putInt("dictId", dictId);
        return msg;
    }

    public final void sendWordMessage(String word, int dictId, int wordId) {
        Message msg = createWordMessage(word, dictId);
        msg.getData().putInt("wordId", wordId);
        handler.sendMessage(msg);
    }

    public final void sendWordLookup(String word, int dictId, boolean reverse) {
        // A reverse lookup is redirected to the pair dictionary's id. If the dictionary is missing
        // or has no pair, nothing is sent.
        if (reverse) {
            Dictionary dictionary = bundle.getDictionary(dictId);
            if (dictionary != null && dictionary.hasPairDictionary())
                dictId = dictionary.toPairDictionary().dictId;
            else
                return;
        }
        handler.sendMessage(createWordMessage(word, dictId));
    }

    public final void sendItem(WordItem item) {
        // Message code 1 carries the item itself as the message object.
        Message msg = Message.obtain(handler, 1, item);
        handler.sendMessage(msg);
    }

    // Opens the info article of the dictionary that has this name.
    public final void showInfo(int dictId, String name) {
        Dictionary dictionary = bundle.getDictionary(dictId);
        // An index of -1 means the name is absent, and no message is sent. The dictionary for
        // dictId must exist.
        int index = dictionary.findTranslationIndex(name);
        if (index != -1)
            sendItem(dictionary.getItemByIndex(index));
    }

    public final void lookUp(WordItem item) {
        if (item != null) {
            // Read-only items are copied before morpho state and headword are set on them.
            if (item.isReadOnly()) {
                item = new WordItem(item);
            }
            if (item.getMorphoState() == null) {
                // Morphology errors are only printed; the item is still passed on. openWord then
                // drops it if it has no index and no morpho state.
                try {
                    Dictionary dictionary = dictionaryFor(item);
                    item.setMorphoState(dictionary.getMorphoState(item.getText()));
                } catch (sldExceptionResource sldExceptionResource) {
                    sldExceptionResource.printStackTrace();
                } catch (sldExceptionInternal sldExceptionInternal) {
                    sldExceptionInternal.printStackTrace();
                }
            }

            openWord(item);
        }
    }

    final Dictionary dictionaryFor(WordItem item) {
        if (item == null)
            return null;
        
        // Applies the item's filter state to the shared dictionary, so later queries on it follow
        // that item's filter.
        Dictionary dictionary = bundle.getDictionary(item.getDictId());        
        dictionary.applyItemFilterState(item);
        return dictionary;
    }
    
    final void openWord(WordItem item) {
        if (item == null)
            return;

        // An item with index -1 and no morpho state has nothing to show, so it is neither recorded
        // nor looked up.
        if (item.getIndex() == -1 && item.getMorphoState() == null) {
            return;
        }
        
        ClientState.setCurrentItem(item);

        Dictionary dictionary = dictionaryFor(item);

        dictionary.applyItemFilterState(item);
        ClientState.setQuery(item.getText());
        ClientState.setWordPosition(item.getPosition());

        // the headword is the text before the first tab
        String text = item.getText();
        // For text "casa\thouse" the headword becomes "casa"; text without a tab is used whole.
        int tabPosition = text.indexOf("\t");
        if (tabPosition >= 0 ) {
            text = text.substring(0, tabPosition);
        }
        item.setHeadword(text);

        history.add(item);        // add item into history

        // Message code 5 carries the current item's position, which is this item, set just above.
        Message msg = Message.obtain(handler, 5);
        msg.getData().putInt("position", ClientState.getCurrentItem().getPosition());
        handler.sendMessage(msg);

        lookUpAsync(item);
    }

    final synchronized void lookUpAsync(WordItem item) {
        // A new lookup thread starts only when no progress tracker is set or the tracker reports
        // ready. Otherwise the request is silently dropped rather than queued.
        if (progress == null || progress.isReady()) {
            Thread thread = new Thread(new LookUpTask(this, item));
            thread.start();
        }
    }


    public final void release() {
        if (bundle != null) {
            // Setting the bundle to null makes isLoaded false, so the next load runs the start
            // thread again.
            bundle.close();
            bundle = null;
        }

        if (threadManager != null) {
            threadManager.quit();
            threadManager = null;
        }
    }


    final synchronized Dictionary getDictionary() {
        // Returns null before load or after release; otherwise it picks and keeps the bundle's
        // default dictionary.
        if (dictionary == null)
            return (bundle == null) ? null : (dictionary = (bundle.getDefaultDictionary()));
        else
            return dictionary;
    }


    public final void playSound(int dictId, int wordId, ViewHolderList holders) {
        // A dictId of -1 means the current dictionary.
        Dictionary dictionary = (dictId != -1) ? bundle.getDictionary(dictId) : getDictionary();

        // A progress indicator is shown only when holders are given and the dictionary reports no
        // sound for wordId yet.
        boolean progresses = (holders != null && !dictionary.hasSound(wordId));

        if (progresses)
            holders.showProgress();
                        
        Runnable callback = new PlayCallback(this, progresses, holders);
        Player player = new Player(this, dictionary, wordId, callback);
        
        Thread thread = new Thread(player);
        thread.start();
    }

    public static class Player implements Runnable
    {

        public Player(Launcher owner, Dictionary dictionary, int pos, Runnable callback)
        {
            this.owner = owner;

            this.dictionary = dictionary;
            position = pos;
            this.callback = callback;
        }

        @Override
        public void run()
        {
            // Locking on the dictionary serializes sound reads from concurrent Player threads on
            // the same dictionary.
            synchronized(dictionary)
            {
                SoundData soundData = dictionary.getSoundData(position);
                try
                {
                    File file = dictionary.getSoundFile(position);
                    data = dictionary.readSoundBytes(position, file);
                }
                catch(Exception ex)
                {
                    // On any read failure no playback thread starts, but the finally block still
                    // runs the callback on the UI thread so the progress state is cleared.
                    return;
                }
                finally
                {
                  owner.activity.runOnUiThread(callback);
                }
                // SoundPlayTask receives this Player, whose data field now holds the bytes just
                // read.
                SoundPlayTask playTask = new SoundPlayTask(this, soundData);
                Thread thread = new Thread(playTask);
                thread.start();
            }
        }

        final Launcher owner;
        private Dictionary dictionary;
        private int position;
        private Runnable callback;
        byte data[];
    }

    public static class ThreadManager
    {

        public void quit()
        {
            if(handler != null)
            {
                // Quitting the looper ends the background thread; runnables still pending are
                // discarded.
                handler.getLooper().quit();
            }
        }

        public void post(Runnable runnable)
        {
            // Runnables run one at a time, in posting order, on the single background thread.
            handler.post(runnable);
        }

        private Handler handler;
        final Launcher owner;

        public ThreadManager(Launcher owner)
        {
            this.owner = owner;
            HandlerThread handlerThread = new HandlerThread("ThreadManager", Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();
            this.handler = new Handler(handlerThread.getLooper());
        }


    }

    /**
     * Tracks a running translation: begin marks it not ready, setCount reports progress, and
     * finish marks it ready and shows the result. Its ready flag is what lookUpAsync checks before
     * starting another lookup.
     */
    public static class TranslationProgress
      implements ITranslationProgress
    {

        @Override
        public synchronized void finish()
        {
            update();
            count = 0;
            ready = true;
            TranslateActivity translateActivity = owner.getTranslateActivity();
            // Shows the primary translation's HTML, then removes any pending message 13 and sends
            // message 14 to the TranslateActivity's handler.
            translateActivity.showTranslation(ClientState.primaryTranslation.getHtml().toString());
            Handler handler = translateActivity.getHandler();
            handler.removeMessages(13);
            handler.obtainMessage(14).sendToTarget();
        }

        @Override
        public synchronized void setCount(int count)
        {
            this.count = count;
            adjustDelay();
        }

        @Override
        public synchronized boolean isReady()
        {
            return ready;
        }

        @Override
        public synchronized void begin()
        {
            startTime = System.currentTimeMillis();
            ready = false;
            speed = 0.0D;
            elapsed = 0L;
            count = 0;
        }

        private synchronized void setSpeed(double speed)
        {
            this.speed = speed;
        }

        private synchronized void setElapsed(long elapsed)
        {
            this.elapsed = elapsed;
        }

        private synchronized double getSpeed()
        {
            return speed;
        }

        private synchronized long getElapsed()
        {
            return elapsed;
        }

        private synchronized int getCount()
        {
            return count;
        }

        private synchronized boolean update()
        {
            // Folds the current rate into a running average over at most 30 samples. From speed 0
            // and elapsed 0, count 50 after 500 ms gives 1000*50/500 = 100, so speed becomes 100
            // with elapsed 1; a later count of 120 after 1000 ms gives (100*1+120)/2 = 110.
            long workTime = System.currentTimeMillis() - startTime;
            if(workTime > 0L)
            {
                double speed = getSpeed();
                long elapsed = getElapsed();
                int count = getCount();
                if(workTime != 0L && count != 0 && elapsed < 30L)
                {
                    setSpeed((speed * elapsed + (1000D * (double)count) / (double)workTime) / (double)(elapsed + 1L));
                    setElapsed(elapsed + 1L);
                }
            }
            return true;
        }

        private synchronized void adjustDelay()
        {
            double speed = getSpeed();
            long elapsed = getElapsed();
            int count = getCount();
            // With no samples yet the refresh delay is set to 1000 ms. When count exceeds speed,
            // for example 200 items at 100 per second giving 2000 > 1000, the delay drops to 0;
            // otherwise the delay is left unchanged.
            if(count == 0 || elapsed == 0L || speed == 0D)
                owner.getTranslateActivity().setUpdateDelay(1000L);
            else
            if((1000D * (double)count) / speed > 1000D)
                owner.getTranslateActivity().setUpdateDelay(0L);
        }

        private long startTime;
        private int count;
        private double speed;
        private long elapsed;
        private boolean ready;
        final Launcher owner;

        public TranslationProgress(Launcher owner)
        {
            this.owner = owner;

            count = 0;
            speed = 0.0D;
            elapsed = 0L;
            // Starts ready, so the first lookup is allowed before any begin call.
            ready = true;
        }
    }
}
