// Stand-in for the Facebook SDK's LoginManager: it starts the Facebook login screen, whose answer
// (user_id, token, permissions, or error) comes back through the Activity's onActivityResult.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    static final int REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, callback, data -> {
            AccessToken.setCurrentAccessToken(new AccessToken(data.getStringExtra("token"),
                    data.getStringExtra("user_id"), data.getStringArrayListExtra("permissions")));
            return new LoginResult();
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        // Only the token is cleared here; the SDK's logOut also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
