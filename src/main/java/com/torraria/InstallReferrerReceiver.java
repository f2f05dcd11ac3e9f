/*
 * Saves the broadcast's install referrer and its utm_source value in private preferences, then
 * sends a broadcast saying both can be read.
 */
package com.torraria;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Receives the Play Store's INSTALL_REFERRER broadcast, stores the referrer and its utm_source in
 * REFFER_PREFERENCE_KEY, then tells GoogleRef through ACTION_INSTALL_REFERRER.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        // The "?" prefix makes Uri read the referrer as a query string, so a=1&utm_source=x yields
        // x. commit() writes synchronously, so the values are stored before the broadcast goes
        // out.
        context.getSharedPreferences("REFFER_PREFERENCE_KEY", 0).edit()
                .putString("REFFER_KEY", referrer)
                .putString("utm_source", Uri.parse("?" + referrer).getQueryParameter("utm_source"))
                .commit();
        context.sendBroadcast(new Intent("ACTION_INSTALL_REFERRER"));
    }
}
