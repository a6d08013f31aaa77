/*
 * Runs a sticky service that clients bind to through ServiceBinder, which hands back the service
 * itself so they can call setAlarm and setCardChange directly.
 */
package com.belmera.demo;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;

public class ScheduleService extends Service {
    private final IBinder mBinder = new ServiceBinder();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("ScheduleService", "Received start id " + startId + ": " + intent);
        return START_STICKY; // run until explicitly stopped.
    }

    @Override
    public IBinder onBind(Intent intent) {

        return mBinder;
    }

    public void setAlarm(Calendar calendar, Boolean toggleOn)
    {
        // run() is called directly, not on a new thread, so the task completes on the caller's
        // thread before this method returns.
        new AlarmTask(this, calendar, toggleOn).run();
    }

    public void setCardChange(Boolean toggleOn)
    {
        new AlarmCardChange(this, toggleOn).run();
    }

    public class ServiceBinder extends Binder
    {
        ScheduleService getService()
        {
            return ScheduleService.this;
        }
    }
}
