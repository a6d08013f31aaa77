/*
 * Posts a notification that previews today's card, then stops the service. onCreate caches the
 * notification manager, the "prefs" preferences and the resources. onStartCommand builds the
 * notification only when the start intent carries INTENT_NOTIFY set to true. The stored card
 * number picks a string-array resource named "card" plus that number, and tapping the notification
 * opens DailyGuidance with a fromNotification flag.
 */
package com.belmera.demo;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Binder;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public class NotifyService extends Service {
    public static final String INTENT_NOTIFY = "com.belmera.demo.INTENT_NOTIFY";

    private NotificationManager mNM;
    /**
     * Fixed id, so each new notification replaces the previous one instead of stacking.
     */
    int mNotificationId = 111;

    SharedPreferences settings;
    int cardOfTheDay;
    Resources res;

    @Override
    public void onCreate() {
        mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        settings = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        res = this.getResources();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent.getBooleanExtra(INTENT_NOTIFY, false)){
            showNotification();
        }
        // If the system kills the service, it is not recreated unless new start intents are
        // pending.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private final IBinder mBinder = new ServiceBinder();

    public class ServiceBinder extends Binder {
        NotifyService getService() {
            return NotifyService.this;
        }
    }

    private void showNotification() {
        // Defaults to 1 when no card is stored; for example, a stored 7 gives the resource name
        // "card7".
        cardOfTheDay = settings.getInt("cardOfTheDay", 1);
        String cardString = "card" + cardOfTheDay;

        // Resolves the array resource by name at runtime, so the card number must match an array
        // defined in resources.
        int cardStringId = getResources().getIdentifier(cardString, "array", getPackageName());
        String[] cardSelect = res.getStringArray(cardStringId);

        // Only the first entry of the card's array is shown as a teaser.
        String contextString = cardSelect[0] + "... tap to read...";

        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(this)
                .setContentTitle("Your Angels say:")
                .setContentText(contextString)
                .setSmallIcon(android.R.drawable.btn_star);

        // select activity to attach pending intent
        Intent intent = new Intent(this, DailyGuidance.class);
        // mark that the activity was opened from the notification
        intent.putExtra("com.belmera.demo.fromNotification", true);

        // FLAG_UPDATE_CURRENT reuses any existing PendingIntent with request code 0 and replaces
        // its extras with this intent's.
        PendingIntent pi = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notifyBuilder.setContentIntent(pi);
        mNM.notify(mNotificationId, notifyBuilder.build());

        // The service lives only long enough to post one notification.
        stopSelf();
    }
}
