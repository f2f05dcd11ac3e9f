package com.torraria.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.torraria.GoogleGcm;
import com.torraria.Utils;
import com.google.android.gms.gcm.GcmListenerService;

import game.vuabai.club.R;

import org.cocos2dx.javascript.AppActivity;

/**
 * Turns incoming GCM messages into system notifications.
 */
public class AppGcmListenerService extends GcmListenerService {

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {

        // The body comes from "alert". Messages without it show no notification.
        String message = data.getString("alert");
        String title = data.getString("title");

        if (from.startsWith("/topics/")) {
            // message received from some topic.
        } else {
            // normal downstream message.
        }

        // Show a notification for messages that carry an alert.
        if (message != null) {
            sendNotification(title, message);
        }
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param title notification title, the app name when empty.
     * @param message GCM message received.
     */
    private void sendNotification(String title, String message) {
        Utils.Log("sendNotification: " + message);
        // A null or empty title falls back to the app name.
        if (title == null || title.length() < 1) {
            title = GoogleGcm.AppName;
        }

        Intent intent = new Intent(this, AppActivity.class);
        // An existing AppActivity is reused and the activities above it are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The fixed request code reuses one PendingIntent. FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed ID 0 means each message replaces the previous notification.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
