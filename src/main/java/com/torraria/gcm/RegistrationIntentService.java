/*
 * Runs on the IntentService worker thread, one intent at a time, so the blocking token fetch and
 * the topic subscriptions stay off the main thread. It always ends by broadcasting
 * REGISTRATION_COMPLETE, so a listener must read SENT_TOKEN_TO_SERVER to tell success from
 * failure.
 */
package com.torraria.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.torraria.GoogleGcm;
import com.torraria.Utils;

import game.vuabai.club.R;

/**
 * Gets the GCM token for the app's sender id, subscribes it to GoogleGcm.TOPICS and stores it for
 * GoogleGcm.GetToken, then broadcasts GoogleGcm.REGISTRATION_COMPLETE.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId), "GCM", null);
            for (String topic : GoogleGcm.TOPICS) {
                GcmPubSub.getInstance(this).subscribe(token, "/topics/" + topic, null);
            }
            // The token and the flag are written together, and only after every topic subscription
            // has gone through.
            preferences.edit().putString(GoogleGcm.SENT_TOKEN_DATA, token).putBoolean(GoogleGcm.SENT_TOKEN_TO_SERVER, true).apply();
        } catch (Exception e) {
            Utils.Log("Failed to complete token refresh: " + e);
            preferences.edit().putBoolean(GoogleGcm.SENT_TOKEN_TO_SERVER, false).apply();
        }
        // Sent on success and on failure alike.
        sendBroadcast(new Intent(GoogleGcm.REGISTRATION_COMPLETE));
    }
}
