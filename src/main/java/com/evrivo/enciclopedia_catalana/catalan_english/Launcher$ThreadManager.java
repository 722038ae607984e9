package com.evrivo.enciclopedia_catalana.catalan_english;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public class Launcher$ThreadManager
{

    public void quit2()
    {
        if(handler != null)
        {
            handler.getLooper().quit();
        }
    }

    public void post(Runnable runnable)
    {
        handler.post(runnable);
    }

    private Handler handler;
    final Launcher owner;

    public Launcher$ThreadManager(Launcher owner)
    {
        this.owner = owner;
        HandlerThread handlerThread = new HandlerThread("ThreadManager", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
    }


}
