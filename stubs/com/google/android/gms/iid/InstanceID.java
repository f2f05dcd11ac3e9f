// Stand-in for Google Play services' instance id: Google's server can't be reached here, so a token
// for this install and sender is made on the first request and then kept.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/**
 * Extras are ignored; the token is a random UUID kept in SharedPreferences until app data is
 * cleared.
 */
public class InstanceID {
    private final SharedPreferences tokens;

    private InstanceID(Context context) {
        tokens = context.getSharedPreferences("InstanceID", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        String key = authorizedEntity + "|" + scope;
        String token = tokens.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            tokens.edit().putString(key, token).commit();
        }
        return token;
    }
}
