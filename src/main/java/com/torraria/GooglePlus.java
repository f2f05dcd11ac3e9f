/*
 * Wraps Google Sign-In for an activity: the constructor builds a GoogleApiClient that requests the
 * email and an ID token, and Login starts the sign-in screen. The host activity must pass its
 * activity results to OnActivityResult, which connects the client, reads the result and reports it
 * to the GooglePlusCallback. Logout needs a connected client. It signs out, clears the login flag,
 * reports success and then revokes access. IsLogin combines the client's connection state with
 * that flag.
 */
package com.torraria;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class GooglePlus {
    public  GoogleApiClient mGoogleApiClient;
    private GooglePlusCallback callback;
    private Activity activity;
    private boolean isLogin;
    protected static final int RC_SIGN_IN = 0;


    /**
     * The key is passed to requestIdToken, so it sets the audience of the token that later reaches
     * OnLoginSuccess. The client is built here but not connected.
     */
    public GooglePlus(Activity activity, String gplusWebLoginapiKey, GooglePlusCallback gpluscallback) {
        this.callback = gpluscallback;
        this.activity = activity;
        GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                Utils.Log("onConnected ");
            }

            @Override
            public void onConnectionSuspended(int i) {
                Utils.Log("onConnectionSuspended ");
            }
        };

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(gplusWebLoginapiKey)
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(connectionCallbacks)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * Only request code RC_SIGN_IN is handled, which matches the code Login starts the sign-in
     * screen with. Other codes are ignored.
     */
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            // The client is connected before the result is read, whether sign-in worked or not. In
            // this class this is the only connect call, so Logout reports failure until a sign-in
            // result has arrived.
            mGoogleApiClient.connect();
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // Signed in successfully, pass the account data to the callback.
                GoogleSignInAccount acct = result.getSignInAccount();
                isLogin = true;
                // The fourth argument gets the ID token, not an access token.
                callback.OnLoginSuccess(acct.getId(),acct.getEmail(),acct.getDisplayName(),acct.getIdToken());
            } else {
                callback.OnLoginFail();
            }
        }
    }

    /**
     * The result comes back through the activity's onActivityResult with request code 0.
     */
    public void Login() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void Logout() {
        if (mGoogleApiClient.isConnected()) {
            try {
                // The success callback and revokeAccess run only in the signOut result callback,
                // so they follow the sign-out rather than racing it.
                Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                        new ResultCallback<Result>() {
                            @Override
                            public void onResult(Result status) {
                                isLogin = false;
                                callback.OnLogoutSuccess();
                                // Revoking after sign-out also drops the app's grant, so the next
                                // Login asks the user again.
                                revokeAccess();
                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            callback.OnLogoutFail();
        }
    }

    /**
     * The revoke result is ignored, and no callback reports it.
     */
    private void revokeAccess() {
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {

                        }
                    });
    }

    public boolean IsLogin() {
        // False before construction finishes, while the client is disconnected, or when no
        // account is signed in.
        return mGoogleApiClient != null && mGoogleApiClient.isConnected() && isLogin;
    }

    /**
     * Receives the outcomes of Login and Logout.
     */
    public interface GooglePlusCallback {
        void OnLoginSuccess(String id, String email, String name, String accessToken);

        void OnLoginFail();

        void OnLogoutSuccess();

        void OnLogoutFail();
    }
}
