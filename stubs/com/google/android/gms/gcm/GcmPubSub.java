// Stand-in for Google Play services' GCM topic subscriptions: Google's server can't be reached here,
// so a subscription is checked and logged.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

/**
 * Only the /topics/ prefix is checked, not the characters after it.
 */
public class GcmPubSub {
    private static final GcmPubSub instance = new GcmPubSub();

    public static GcmPubSub getInstance(Context context) {
        return instance;
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (topic == null || !topic.startsWith("/topics/")) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        Log.d("GcmPubSub", "subscribed " + registrationToken + " to " + topic);
    }
}
