/*
 * List activity that routes sound playback through its own handler and sends the volume keys to
 * the music stream. playSound builds a message carrying the sound id and the dictionary id,
 * records the view holder against that message in a weak map, and posts the message with a 10 ms
 * delay so the handler can look the holder up.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.app.ListActivity;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import java.util.WeakHashMap;

public  class BaseActivity extends ListActivity implements IPlaySound {

    private Handler handler = new BaseActivityHandler(this);
    protected Launcher launcher;
    /**
     * Weak keys let an entry disappear once its message is no longer strongly referenced.
     */
    WeakHashMap pendingLists = new WeakHashMap();

    Message obtainMessage(int what, int position) {
        final Message message = Message.obtain(handler, what);
        message.getData().putInt("position", position);
        return message;
    }

    @Override
    public final void playSound(ViewHolderList viewHolder, int dictId) {
        Message message = obtainMessage(0, viewHolder.position);
        message.getData().putInt("dictId", dictId);
        pendingLists.put(message, viewHolder);
        handler.sendMessageDelayed(message, 10);
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
       
    }


}
