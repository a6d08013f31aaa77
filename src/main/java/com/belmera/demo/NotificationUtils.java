/*
 * Posts one notification per call on a single channel, and tapping it opens the intent the caller
 * passes. The constructor only keeps the context. showNotificationMessage makes sure the channel
 * exists, turns the timestamp into a number, and wraps the intent under that number. It then posts
 * under the same number.
 */
package com.belmera.demo;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Posts pushed team messages as notifications that open the given intent.
 */
public class NotificationUtils {
    private static final String CHANNEL_ID = "app_team_messages";
    private final Context mContext;

    public NotificationUtils(Context context) {
        mContext = context;
    }

    /**
     * The id comes from the timestamp (milliseconds), so each message keeps its own entry and its
     * own intent.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26 on; creating one again under the same id adds no second
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // A null or non-numeric timeStamp throws NumberFormatException here, before anything is
        // posted.
        int notificationId = (int) Long.parseLong(timeStamp);
        // The same number is the request code. A repeated timestamp therefore reuses this
        // PendingIntent, and FLAG_UPDATE_CURRENT gives it the new intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(android.R.drawable.btn_star)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // Posting under an id already shown replaces that entry instead of adding one.
        manager.notify(notificationId, builder.build());
    }
}
