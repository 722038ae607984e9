package com.evrivo.enciclopedia_catalana.catalan_english;

import android.os.Handler;

public class Launcher$TranslationProgress
  implements ITranslationProgress
{

    @Override
    public synchronized void finish()
    {
        update();
        count = 0;
        ready = true;
        TranslateActivity translateActivity = owner.getTranslateActivity();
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

    public Launcher$TranslationProgress(Launcher owner)
    {
        this.owner = owner;

        count = 0;
        speed = 0.0D;
        elapsed = 0L;
        ready = true;
    }
}
