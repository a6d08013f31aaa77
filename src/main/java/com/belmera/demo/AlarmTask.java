package com.belmera.demo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Schedules or cancels a daily start of NotifyService at the time given by the caller.
 */
public class AlarmTask implements Runnable {
    private final Calendar date;
    private final AlarmManager am;
    private final Context context;

    PendingIntent pendingIntent;
    Boolean startNotifications;

    /**
     * The caller's Calendar is kept, not copied; changes to it before run() move the alarm.
     */
    public AlarmTask(Context context, Calendar date, Boolean startNotifications) {
        this.context = context;
        am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        this.date = date;
        this.startNotifications = startNotifications;
    }

    @Override
    public void run() {
        //for our alarm. the intent starts the NotifyService when it fires
        Intent intent = new Intent(context, NotifyService.class);
        //here we pass in an intent specification so we know which notification is running
        intent.putExtra(NotifyService.INTENT_NOTIFY, true);
        //here we declare what our pending intent will be
        pendingIntent = PendingIntent.getService(context, 0, intent, 0);

        // Both branches use the same request code and intent, so cancel removes the alarm set
        // here.
        if(startNotifications){
            //here we set up our alarm passing in the pending intent
            am.setRepeating(AlarmManager.RTC_WAKEUP,date.getTimeInMillis(),AlarmManager.INTERVAL_DAY, pendingIntent);
        }
        else{
            am.cancel(pendingIntent);
        }
    }
}
