/*
 * Receives Firebase Cloud Messaging messages and turns each one into a local notification that
 * opens AppTeamMessageActivity. The text comes from the message's data map (title, content,
 * buttonLabel, buttonUrl), not from its notification part, which is read only for a debug log.
 */
package com.belmera.demo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class AppTeamMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        String body = "";
        // Data-only messages carry no notification part, so the body stays empty instead of
        // dereferencing null.
        if (null != remoteMessage.getNotification()) {
            body = remoteMessage.getNotification().getBody();
        }

        String title = remoteMessage.getData().get("title");
        Log.d("@@##", body + "\n" + title);
        sendNotifications(remoteMessage);
    }

    private void sendNotifications(RemoteMessage remoteMessage) {
        NotificationUtils mNotificationUtils = new NotificationUtils(this);

        Map<String, String> map = remoteMessage.getData();
        String title = map.get("title");
        String content = map.get("content");

        Intent intent = getIntent(remoteMessage);
        // The current time in milliseconds is passed as a string alongside the title, content and
        // tap intent.
        mNotificationUtils.showNotificationMessage(title, content, String
                .valueOf(System.currentTimeMillis()), intent);
    }

    Intent getIntent(RemoteMessage remoteMessage) {
        Map<String, String> map = remoteMessage.getData();
        String title = map.get("title");
        String content = map.get("content");
        String buttonText = map.get("buttonLabel");
        String buttonTextUrl = map.get("buttonUrl");

        Intent intent = new Intent(AppTeamMessagingService.this, AppTeamMessageActivity.class);
        AppTeamMessageDetails appTeamMessageDetails = new AppTeamMessageDetails();
        appTeamMessageDetails.setTitle(title);
        appTeamMessageDetails.setContent(content);
        appTeamMessageDetails.setButtonLabel(buttonText);
        appTeamMessageDetails.setButtonUrl(buttonTextUrl);

        Bundle bundle = new Bundle();
        // Stored under "data", the key that AppTeamMessageActivity reads back in setData.
        bundle.putSerializable("data", appTeamMessageDetails);
        intent.putExtras(bundle);
        // Starting an activity from a service context requires NEW_TASK; CLEAR_TASK clears any
        // existing task first, so the message screen becomes the task's only activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

}
