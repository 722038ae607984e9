package com.evrivo.enciclopedia_catalana.catalan_english;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.evrivo.engine.sldExceptionInternal;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.flash.WrappersActionDB;

import java.io.IOException;

public class Launcher {
        
    Activity activity;
    TranslateActivity translateActivity;
    Context context;
    ITranslationProgress progress;

    StartThread startThread;
    Bundle bundle = null;
    private Dictionary dictionary;

    private Handler handler = new LauncherHandler(this);
    private Launcher$ThreadManager threadManager;
    
    private History history = new History();    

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

    public final void postToThread(Runnable r) {
        if ((threadManager != null) & (r != null))
            threadManager.post(r);
    }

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

    public final synchronized void saveHistory() {
        try {
            history.save(Start.getPrefs(context));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void restorePreferences() {
        SharedPreferences prefs = activity.getPreferences(0);           // MODE_PRIVATE

        String directionString = prefs.getString("ActiveDirection", null);
        if (directionString != null) {
            Direction direction = new Direction(directionString);
            dictionary = bundle.getDictionaryByDirection(direction);
        }
        getDictionary().setFilterState(prefs.getInt("FilterState", 0));
        ClientState.setNetworkMode(true);
        ClientState.setQuery(prefs.getString("TranslationWord", ""));
        ClientState.setSelectedIndex(activity.getWindowManager().getDefaultDisplay().getWidth());
        ClientState.setLanguage(Language.fromIsoCode(context.getString(R.string.current_locale_iso_code)));
    }
    
    public final boolean isLoaded() {
        return bundle != null;
    }

    public final boolean load(boolean forceConnect, boolean reload) {
        if (!isLoaded() || reload) {
            startThread.setListeners(Start.createListeners(context, new Translation(context), forceConnect, true));
            startThread.execute();
            if (!startThread.isFailed()) {
                bundle = startThread.getBundle();

                restorePreferences();
                loadHistory();
                PhoneticRenderer.init(context);

                WrappersActionDB.init(activity);

                if (threadManager == null)
                    threadManager = new Launcher$ThreadManager(this);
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
        Message msg = Message.obtain(handler, 3);
        msg.getData().putInt("position", position);
        msg.getData().putInt("dictId", dictId);
        return msg;
    }

    public final void selectPosition(int dictId, int listPosition) {
        handler.sendMessage(createPositionMessage(dictId, listPosition));
    }

    public final void selectWord(int dictId, String word) {
        int position = bundle.getDictionary(dictId).findWordIndex(word);
        if (position != -1)
            handler.sendMessage(createPositionMessage(dictId, position));
    }


    final Bundle getBundle() {
        return bundle;
    }
    
    public final void reloadDirection() {
        Direction newDirection = getDictionary().getDirection().reverse();
        dictionary = bundle.getDictionaryByDirection(newDirection);        
    }
    
    private Message createWordMessage(String word, int dictId) {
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
        Message msg = Message.obtain(handler, 1, item);
        handler.sendMessage(msg);
    }

    // Opens the info article of the dictionary that has this name.
    public final void showInfo(int dictId, String name) {
        Dictionary dictionary = bundle.getDictionary(dictId);
        int index = dictionary.findTranslationIndex(name);
        if (index != -1)
            sendItem(dictionary.getItemByIndex(index));
    }

    public final void lookUp(WordItem item) {
        if (item != null) {
            if (item.isReadOnly()) {
                item = new WordItem(item);
            }
            if (item.getMorphoState() == null) {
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
        
        Dictionary dictionary = bundle.getDictionary(item.getDictId());        
        dictionary.applyItemFilterState(item);
        return dictionary;
    }
    
    final void openWord(WordItem item) {
        if (item == null)
            return;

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
        int tabPosition = text.indexOf("\t");
        if (tabPosition >= 0 ) {
            text = text.substring(0, tabPosition);
        }
        item.setHeadword(text);

        history.add(item);        // add item into history

        Message msg = Message.obtain(handler, 5);
        msg.getData().putInt("position", ClientState.getCurrentItem().getPosition());
        handler.sendMessage(msg);

        lookUpAsync(item);
    }

    final synchronized void lookUpAsync(WordItem item) {
        if (progress == null || progress.isReady()) {
            Thread thread = new Thread(new LookUpTask(this, item));
            thread.start();
        }
    }


    public final void release() {
        if (bundle != null) {
            bundle.close2();
            bundle = null;
        }

        if (threadManager != null) {
            threadManager.quit2();
            threadManager = null;
        }
    }


    final synchronized Dictionary getDictionary() {
        if (dictionary == null)
            return (bundle == null) ? null : (dictionary = (bundle.getDefaultDictionary()));
        else
            return dictionary;
    }


    public final void playSound(int dictId, int wordId, ViewHolderList holders) {
        Dictionary dictionary = (dictId != -1) ? bundle.getDictionary(dictId) : getDictionary();

        boolean progresses = (holders != null && !dictionary.hasSound(wordId));

        if (progresses)
            holders.showProgress();
                        
        Runnable callback = new PlayCallback(this, progresses, holders);
        Launcher$Player player = new Launcher$Player(this, dictionary, wordId, callback);
        
        Thread thread = new Thread(player);
        thread.start();
    }
}
