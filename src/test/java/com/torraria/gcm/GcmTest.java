/*
 * Checks activity.googleGcm and the GCM services. When the com.google.android.gms package is
 * installed, launch starts RegistrationIntentService, which the test then runs by hand. Running it
 * replaces the default token, subscribes the new token to /topics/global and broadcasts
 * GoogleGcm.REGISTRATION_COMPLETE. Without that package an error dialog shows and no service
 * starts. Messages fed to AppGcmListenerService become notifications that open AppActivity, unless
 * they carry no alert.
 */
package com.torraria.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.torraria.AppTestBase;
import com.torraria.GoogleGcm;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import game.vuabai.club.R;

public class GcmTest extends AppTestBase {
    @Test
    public void registrationStoresTheTokenAndSubscribesTheTopic() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // Installing this package is what lets launch start registration;
        // missingPlayServicesShowsTheErrorInstead leaves it out.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        launch();
        // Until registration runs, GetToken gives the default token.
        assertEquals("default_gcm_token", activity.googleGcm.GetToken());

        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records a started service, so the recorded intent is handled here
        // directly.
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().get().onHandleIntent(started);

        String token = activity.googleGcm.GetToken();
        assertNotEquals("default_gcm_token", token);
        // The first GcmPubSub log entry names the new token and the topic it was subscribed to.
        assertEquals("subscribed " + token + " to /topics/global", ShadowLog.getLogsForTag("GcmPubSub").get(0).msg);
        assertEquals(GoogleGcm.REGISTRATION_COMPLETE, shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void missingPlayServicesShowsTheErrorInstead() {
        launch();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedService());
    }

    private List<Notification> receive(String from, String alert, String title) {
        Intent message = new Intent().putExtra("from", from).putExtra("alert", alert).putExtra("title", title);
        // The extras from, alert and title form the message, and startCommand hands it to the
        // listener service.
        Robolectric.buildService(AppGcmListenerService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void messageBecomesANotificationThatOpensTheGame() {
        launch();
        Notification notification = receive("/topics/global", "Hi", "T").get(0);
        assertEquals("T", shadowOf(notification).getContentTitle());
        assertEquals("Hi", shadowOf(notification).getContentText());
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        assertEquals(AppActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // An empty title falls back to the app_name string.
        notification = receive("123", "Hello", "").get(0);
        assertEquals(activity.getString(R.string.app_name), shadowOf(notification).getContentTitle());
    }

    @Test
    public void messageWithoutAlertShowsNothing() {
        launch();
        // A message with no alert posts no notification.
        assertTrue(receive("123", null, "T").isEmpty());
    }
}
