/*
 * Exercises activity.googlePlus, the Google sign-in bridge, after setUp launches the activity.
 * Login starts a sign-in screen for result under request code 0. The tests answer that screen with
 * answer(...) and then check the JavaScript lines from scripts() and the value of IsLogin. Logout
 * reports OnLogoutFail unless a sign-in has succeeded. After a successful sign-in it reports
 * OnLogoutSuccess, revokes access and clears the signed-in state.
 */
package com.torraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import game.vuabai.club.R;

public class GooglePlusTest extends AppTestBase {
    @Before
    public void setUp() {
        launch();
    }

    @Test
    public void signInReachesTheScript() {
        activity.googlePlus.Login();
        ShadowActivity.IntentForResult screen = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(0, screen.requestCode);
        // The request asks for an ID token for the google_web_client_id string resource, and for
        // the email.
        assertEquals(activity.getString(R.string.google_web_client_id), screen.intent.getStringExtra("id_token_client_id"));
        assertTrue(screen.intent.getBooleanExtra("request_email", false));

        // The reply's id, email, display_name and id_token extras become the four quoted arguments
        // of OnLoginSuccess, in that order.
        answer(Activity.RESULT_OK, new Intent().putExtra("id", "g1").putExtra("email", "ann@example.com")
                .putExtra("display_name", "Ann").putExtra("id_token", "idt"));
        assertEquals(Arrays.asList("var GooglePlus = require('GooglePlus'); GooglePlus.OnLoginSuccess(\"g1\", \"ann@example.com\", \"Ann\", \"idt\");"), scripts());
        assertTrue(activity.googlePlus.IsLogin());
    }

    @Test
    public void cancelledSignInFails() {
        activity.googlePlus.Login();
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("var GooglePlus = require('GooglePlus'); GooglePlus.OnLoginFail();"), scripts());
        assertFalse(activity.googlePlus.IsLogin());
    }

    @Test
    public void logoutNeedsAConnectionAndRevokesAccess() {
        // A RESULT_OK under code 5 instead of Login's 0 signs nobody in, so the Logout that
        // follows fails.
        shadowOf(activity).callOnActivityResult(5, Activity.RESULT_OK, new Intent().putExtra("id", "g1"));
        assertFalse(activity.googlePlus.IsLogin());
        activity.googlePlus.Logout();
        assertEquals(Arrays.asList("var GooglePlus = require('GooglePlus'); GooglePlus.OnLogoutFail();"), scripts());

        activity.googlePlus.Login();
        answer(Activity.RESULT_OK, new Intent().putExtra("id", "g1"));
        activity.googlePlus.Logout();
        // Index 2 is the line after OnLogoutFail and OnLoginSuccess.
        assertEquals("var GooglePlus = require('GooglePlus'); GooglePlus.OnLogoutSuccess();", scripts().get(2));
        assertEquals("revokeAccess", ShadowLog.getLogsForTag("GoogleSignInApi").get(1).msg);
        assertFalse(activity.googlePlus.IsLogin());
    }
}
