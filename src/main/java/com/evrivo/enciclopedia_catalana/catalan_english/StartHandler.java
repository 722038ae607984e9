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
        String word = message.getData().getString("word");
        int position = message.getData().getInt("position");
        switch (message.what) {
        case 1: {
            Start.access$800(this.start);
            Start.access$1000(this.start);
            break;
        }

        case 3: {
            this.start.closeKeyboards();
            break;
        }

        case 4: {
            Start.access$600(this.start, word);
            break;
        }

        case 5: {
            Start.access$400(this.start, word);
            break;
        }

        case 6: {
            this.start.updateWordList();
            break;
        }

        case 8: {
            this.start.updateControls();
            break;
        }

        case 9: {
            Start.access$300(this.start, position);
            break;
        }

        case 10: {
            WordItem wi = (WordItem) this.start.getWordListAdapter().getItem(position);
            Utils.openWord(this.start, wi);
            break;
        }

        default: {
            super.handleMessage(message);
        }
        }
    }
}
