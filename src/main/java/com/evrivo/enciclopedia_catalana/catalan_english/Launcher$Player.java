package com.evrivo.enciclopedia_catalana.catalan_english;

import com.evrivo.sound.SoundData;

import java.io.File;

public class Launcher$Player implements Runnable
{

    public Launcher$Player(Launcher owner, Dictionary dictionary, int pos, Runnable callback)
    {
        this.owner = owner;

        this.dictionary = dictionary;
        position = pos;
        this.callback = callback;
    }

    @Override
    public void run()
    {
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
                return;
            }
            finally
            {
              owner.activity.runOnUiThread(callback);
            }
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
