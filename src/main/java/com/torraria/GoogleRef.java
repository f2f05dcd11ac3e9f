/*
 * Caches the install referrer string for an activity. The constructor registers a receiver for the
 * "ACTION_INSTALL_REFERRER" broadcast, which copies a stored value from preferences into the field
 * and into APP_INSTALL_REFFERER. GetRef falls back to the stored copy. OnDestroy must be called to
 * unregister the receiver.
 */
package com.torraria;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

public class GoogleRef {
    private String ref;
    private BroadcastReceiver receiver;
    private Activity activity;

    public GoogleRef(Activity context) {
        activity = context;
        ref = "";

        /* Receiver that reads the stored referrer (utm_source, falling back to REFFER_KEY)
        and saves it as APP_INSTALL_REFFERER in the Shared Preferences. */
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences pref = context.getSharedPreferences("REFFER_PREFERENCE_KEY", 0);
                ref = pref.getString("utm_source", "");
                if ("".equalsIgnoreCase(ref)) {
                    ref = pref.getString("REFFER_KEY", "");
                }
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("APP_INSTALL_REFFERER", ref);
                editor.commit();
                Utils.Log("Get ref success: " + ref);
            }
        };
        //Register the receiver for install referrer broadcasts
        context.registerReceiver(receiver, new IntentFilter("ACTION_INSTALL_REFERRER"));
    }

    /**
     * An empty cache means a read on every call: it is reloaded from APP_INSTALL_REFFERER until a
     * non-empty value is found, and from then on the cached value is returned.
     */
    public String GetRef() {
        if (!"".equalsIgnoreCase(ref)) {
            return ref;
        } else {
            ref = activity.getSharedPreferences("REFFER_PREFERENCE_KEY", 0).getString("APP_INSTALL_REFFERER", "");
            return ref;
        }
    }

    /**
     * Call this only once, after the constructor has registered the receiver, because
     * unregistering a receiver that isn't registered throws.
     */
    public void OnDestroy() {
        activity.unregisterReceiver(receiver);
    }
}
