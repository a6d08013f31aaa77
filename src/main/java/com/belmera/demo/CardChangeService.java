/*
 * Picks a new random card of the day each time it is started, as AlarmCardChange schedules daily,
 * and stores it in the private "prefs" preferences.
 */
package com.belmera.demo;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;

import java.util.Random;

public class CardChangeService extends Service {
    SharedPreferences settings;

    public CardChangeService() {
    }

    @Override
    public void onCreate() {
        settings = getSharedPreferences("prefs", MODE_PRIVATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        changeCardOfTheDay();
        // The service is not restarted after being killed; the next alarm starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public class ServiceBinder extends Binder {
        CardChangeService getService() { return CardChangeService.this; }
    }

    public void changeCardOfTheDay(){
        Random randomCardNum = new Random();
        // nextInt(47) gives 0 to 46, so cardNumber ranges from 1 to 47, and yesterday's card can
        // come up again.
        Integer cardNumber = 1 + randomCardNum.nextInt(47);
        settings.edit().putInt("cardOfTheDay", cardNumber).apply();
    }
 }
