package com.evrivo.enciclopedia_catalana.catalan_english;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// Launcher's messages, on the main thread: 1 translate an item, 2 look up a word,
// 3 select a list position of a dictionary, 5 select a list position of the current one.
final class LauncherHandler extends Handler {
    final Launcher launcher;

    LauncherHandler(Launcher launcher) {
        super(Looper.getMainLooper());
        this.launcher = launcher;
    }

    @Override
    public final void handleMessage(Message message) {
        android.os.Bundle data = message.getData();
        switch (message.what) {
        case 1: {
            Launcher.selectAndTranslate(this.launcher, (WordItem) message.obj);
            break;
        }

        case 2: {
            Dictionary dictionary = this.launcher.getBundle().getDictionary(data.getInt("dictId"));
            if (dictionary != null) {
                this.launcher.lookUp(dictionary.lookup(data.getString("word"), data.getInt("wordId", -1)));
            }
            break;
        }

        case 3: {
            Dictionary dictionary = this.launcher.getBundle().getDictionary(data.getInt("dictId"));
            if (dictionary != null) {
                this.launcher.setDictionary(dictionary);
            }
        }
        // falls through: the position is then selected in that dictionary's list
        case 5: {
            int position = data.getInt("position");
            ClientState.setWordPosition(position);
            Start start = Start.getCurrent();
            if (start != null && start.getAdapter() != null) {
                start.getListView().setSelectionFromTop(position, 12);
            }
            break;
        }

        default: {
            super.handleMessage(message);
        }
        }
    }
}
