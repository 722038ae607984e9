/*
 * Routes messages for Start by their what code. The actions are: set up content and save state,
 * hide the keyboard, scroll to or select a word, refresh after an update, update speak-button
 * visibility, preview a row, or open a row's word item. Unknown codes go to the base Handler.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.os.Handler;
import android.os.Message;

final class StartHandler extends Handler {
    final Start start;

    StartHandler(Start start) {
        this.start = start;
    }

    @Override
    public final void handleMessage(Message message) {
        // Both values are read for every message. When a message sets neither, word is null and
        // position is 0.
        String word = message.getData().getString("word");
        int position = message.getData().getInt("position");
        switch (message.what) {
        case 1: {
            Start.setupContent(this.start);
            Start.saveState(this.start);
            break;
        }

        case 3: {
            ResourseApp.getWindowInput().hideKeyboard();
            break;
        }

        case 4: {
            Start.scrollToWord(this.start, word);
            break;
        }

        case 5: {
            Start.selectWordFor(this.start, word);
            break;
        }

        case 6: {
            this.start.refreshAfterUpdate();
            break;
        }

        case 8: {
            ResourseApp.getButtonSpeak().updateVisibility();
            break;
        }

        case 9: {
            Start.previewItem(this.start, position);
            break;
        }

        case 10: {
            WordItem wi = (WordItem) this.start.getAdapter().getItem(position);
            Utils.openWordItem(this.start, wi);
            break;
        }

        default: {
            super.handleMessage(message);
        }
        }
    }
}
