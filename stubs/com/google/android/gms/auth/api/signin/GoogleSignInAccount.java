// Stand-in for Google Play services' signed-in account, read from the sign-in screen's answer.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInAccount {
    private final Intent data;

    GoogleSignInAccount(Intent data) {
        this.data = data;
    }

    public String getId() {
        return data.getStringExtra("id");
    }

    public String getEmail() {
        return data.getStringExtra("email");
    }

    public String getDisplayName() {
        return data.getStringExtra("display_name");
    }

    public String getIdToken() {
        return data.getStringExtra("id_token");
    }
}
