// Stand-in for Google Play services' sign-in API: the sign-in screen's intent carries the requested
// options, its answer carries the account (id, email, display_name, id_token); sign-out and revoke
// succeed and are logged, as Google's server can't be reached here.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * A sign-in result here succeeds only when the answer carries an id extra; a missing answer or id
 * gives a failed result holding no account.
 */
public class GoogleSignInApi {
    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getOptions(Auth.GOOGLE_SIGN_IN_API);
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putExtra("request_email", options.requestEmail)
                .putExtra("id_token_client_id", options.idTokenClientId);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(data == null || data.getStringExtra("id") == null ? null : new GoogleSignInAccount(data));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        Log.d("GoogleSignInApi", "signOut");
        return new PendingResult<>(Status.SUCCESS);
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        Log.d("GoogleSignInApi", "revokeAccess");
        return new PendingResult<>(Status.SUCCESS);
    }
}
