package com.belmera.demo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Schedules or cancels a daily start of CardChangeService at the next local midnight.
 */
public class AlarmCardChange implements Runnable {
    private final Calendar date;
    private final AlarmManager am;
    private final Context context;

    PendingIntent pendingIntent;
    Boolean startNotifications;

    public AlarmCardChange(Context context, Boolean startNotifications) {
        this.context = context;
        am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        date = Calendar.getInstance();
        // First fire is tomorrow at 00:00:00; milliseconds are left as they were when the Calendar
        // was created.
        date.add(Calendar.DATE, 1);
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        this.startNotifications = startNotifications;
    }

    @Override
    public void run() {
        //for our alarm. the intent starts the CardChangeService when it fires
        Intent intent = new Intent(context, CardChangeService.class);

        //here we declare what our pending intent will be
        pendingIntent = PendingIntent.getService(context, 0, intent, 0);

        // The PendingIntent is built the same way in both branches, so cancel matches the alarm
        // set earlier.
        if(startNotifications){
            //here we set up our alarm passing in the pending intent
            am.setRepeating(AlarmManager.RTC_WAKEUP,date.getTimeInMillis(),AlarmManager.INTERVAL_DAY, pendingIntent);
        }
        else{
            am.cancel(pendingIntent);
        }
    }
}
