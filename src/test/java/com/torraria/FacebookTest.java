/*
 * Runs the Facebook helper inside a launched AppActivity. Login screens are answered through
 * answer(), graph replies are preset per path with GraphRequest.putGraphData, and each script text
 * is checked exactly. Index 0 of scripts() is usually the login success, so later results are read
 * from index 1 on.
 */
package com.torraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.facebook.GraphRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacebookTest extends AppTestBase {
    /**
     * Placed in every fake user's picture.data.url so that tests can find it in the script text.
     */
    private static final String AVATAR = "avatar-of-ann.jpg";

    @Before
    public void setUp() throws JSONException {
        // Every test starts with the activity launched and /me answering with Ann's profile.
        launch();
        GraphRequest.putGraphData("/me", user("ann", "Ann"));
    }

    /**
     * Builds a user with the graph's nested picture.data.url shape that the profile and friend
     * readers take apart.
     */
    private static JSONObject user(String id, String name) throws JSONException {
        return new JSONObject().put("id", id).put("name", name)
                .put("picture", new JSONObject().put("data", new JSONObject().put("url", AVATAR)));
    }

    /**
     * What the login screen returns: the user id, the token "token-" plus that id, and the granted
     * permissions.
     */
    private static Intent loginAnswer(String userId, String... permissions) {
        return new Intent().putExtra("user_id", userId).putExtra("token", "token-" + userId)
                .putStringArrayListExtra("permissions", new ArrayList<>(Arrays.asList(permissions)));
    }

    /**
     * Starts a login and answers its screen as a success.
     */
    private void logIn(String... permissions) {
        activity.facebook.Login();
        answer(Activity.RESULT_OK, loginAnswer("ann", permissions));
    }

    @Test
    public void loginFetchesTheProfileOnceThenUsesTheCache() {
        logIn("public_profile");
        String success = "var Facebook = require('Facebook'); Facebook.OnLoginSuccess(\"ann\", \"Ann\", \"" + AVATAR + "\", \"token-ann\");";
        assertEquals(Arrays.asList(success), scripts());
        assertEquals("Ann", PreferenceManager.getDefaultSharedPreferences(activity).getString("FACEBOOK_USER_NAME", ""));

        // The second login succeeds with /me unset and sends the same text, so the profile must
        // come from the cache. Its screen asks for public_profile and user_friends.
        GraphRequest.putGraphData("/me", null);
        activity.facebook.Login();
        Intent screen = answer(Activity.RESULT_OK, loginAnswer("ann"));
        assertEquals(Arrays.asList("public_profile", "user_friends"), screen.getStringArrayListExtra("permissions"));
        assertEquals(Arrays.asList(success, success), scripts());
        assertTrue(activity.facebook.isLogin);
    }

    @Test
    public void profileRequestFailureFailsTheLogin() throws JSONException {
        // A null /me reply and a picture that is not an object each fail the login, with a message
        // starting "login error ".
        GraphRequest.putGraphData("/me", null);
        logIn();
        GraphRequest.putGraphData("/me", user("ann", "Ann").put("picture", "none"));
        logIn();
        List<String> scripts = scripts();
        assertEquals(2, scripts.size());
        for (String script : scripts) {
            assertTrue(script, script.startsWith("var Facebook = require('Facebook'); Facebook.OnLoginFail(\"login error "));
        }
    }

    @Test
    public void cancelledLoginFails() {
        // A cancelled screen fails with "user cancel" and leaves isLogin false.
        activity.facebook.Login();
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("var Facebook = require('Facebook'); Facebook.OnLoginFail(\"user cancel\");"), scripts());
        assertFalse(activity.facebook.isLogin);
    }

    @Test
    public void failedLoginLogsOutAndRetriesOnce() {
        // An error answer fails, logs out and starts one retry login. The second answer goes to
        // that retry, and after its failure no further screen is started.
        activity.facebook.Login();
        answer(Activity.RESULT_OK, new Intent().putExtra("error", "denied"));
        answer(Activity.RESULT_OK, new Intent().putExtra("error", "denied"));
        String fail = "var Facebook = require('Facebook'); Facebook.OnLoginFail(\"login error denied\");";
        String logout = "var Facebook = require('Facebook'); Facebook.OnLogoutSuccess();";
        assertEquals(Arrays.asList(fail, logout, fail, logout), scripts());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void logOutClearsTheCachedProfile() {
        // LogOut keeps the key but empties it, so the null default is not returned. Index 1 holds
        // the logout because index 0 is the login.
        logIn();
        activity.facebook.LogOut();
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(activity).getString("FACEBOOK_USER_ID", null));
        assertEquals("var Facebook = require('Facebook'); Facebook.OnLogoutSuccess();", scripts().get(1));
        assertFalse(activity.facebook.isLogin);
    }

    @Test
    public void friendQueriesAndPhotoShareLogInFirst() {
        // Without a login, each of the three calls starts a login screen first, and none reaches
        // the script.
        activity.facebook.GetFriendList(null);
        activity.facebook.GetInviteFriendList(null);
        activity.facebook.SharePhoto(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), null);
        for (int i = 0; i < 3; i++) {
            assertEquals("com.facebook.LOGIN", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        }
        assertTrue(scripts().isEmpty());
    }

    @Test
    public void friendsPlayingReachTheScript() throws JSONException {
        // One playing friend gives a count of 1 and one-item arrays for ids, names and avatars.
        GraphRequest.putGraphData("/me/friends", new JSONObject().put("data", new org.json.JSONArray().put(user("bob", "Bob"))));
        logIn();
        activity.facebook.GetFriendList(null);
        assertEquals("var Facebook = require('Facebook'); Facebook.JavaOnGetFriendPlayingSuccess(1, [\"bob\"], [\"Bob\"], [\"" + AVATAR + "\"]);",
                scripts().get(1));
    }

    @Test
    public void invitableFriendsComePageByPageThenStartOver() throws JSONException {
        GraphRequest.putGraphData("/me/invitable_friends", new JSONObject().put("data",
                new org.json.JSONArray().put(user("a", "A")).put(user("b", "B")).put(user("c", "C"))));
        logIn();
        activity.facebook.Max_Friend_List = 2;
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            activity.facebook.GetInviteFriendList(null);
            // Idles the looper so each call's queued work finishes before its page is recorded.
            scripts();
            pages.add(activity.facebook.FriendNotPlayList.size() + ":" + activity.facebook.ExcludedFriendsIdList);
        }
        assertEquals(Arrays.asList("2:[a, b]", "1:[a, b, c]", "0:[]", "2:[a, b]"), pages);
        assertTrue(scripts().get(3).contains("JavaOnGetFriendNotPlayingSuccess(0, [], [], [])"));
    }

    @Test
    public void sharedLinkReportsThePost() {
        // Sharing a link needs no login. The screen carries the url and title, and the post_id
        // from the result reaches the callback.
        final List<String> posts = new ArrayList<>();
        activity.facebook.ShareLinkContent(posts::add, "name", "https://game.example", "pic", "caption", "description");
        Intent screen = answer(Activity.RESULT_OK, new Intent().putExtra("post_id", "post-1"));
        assertEquals("https://game.example", screen.getParcelableExtra("url").toString());
        assertEquals("name", screen.getStringExtra("title"));
        assertEquals(Arrays.asList("post-1"), posts);
    }

    @Test
    public void gameRequestReportsItsRecipients() {
        final List<String> requests = new ArrayList<>();
        // The callback receives the request id and the recipients, so "r1" with [1, 2] gives
        // "r1[1, 2]".
        activity.facebook.DefaultRequestToFriend((requestId, recipients) -> requests.add(requestId + recipients), "Join me");
        Intent screen = answer(Activity.RESULT_OK, new Intent().putExtra("request_id", "r1")
                .putStringArrayListExtra("recipients", new ArrayList<>(Arrays.asList("1", "2"))));
        assertEquals("Join me", screen.getStringExtra("message"));
        assertEquals(Arrays.asList("r1[1, 2]"), requests);
    }

    @Test
    public void invitingFriendsReportsHowManyWereAsked() {
        // No ids start no screen. Two ids are sent as "1,2" in the to extra, and the script hears
        // a count of 2.
        activity.facebook.InviteFriend(new String[0], null);
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());

        activity.facebook.InviteFriend(new String[]{"1", "2"}, null);
        Intent screen = answer(Activity.RESULT_OK, new Intent().putExtra("request_id", "r2"));
        assertEquals("1,2", screen.getStringExtra("to"));
        assertEquals(Arrays.asList("var Facebook = require('Facebook'); Facebook.JavaOnInviteSuccess(2);"), scripts());
    }

    @Test
    public void appInviteDialogCarriesTheAppLink() {
        // The app invite screen is started without asking for a result and carries the app link
        // extra.
        activity.facebook.GetInviteFriendDialog();
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.APP_INVITE", screen.getAction());
        assertEquals("https://fb.me/YOUR_APP_LINK_ID", screen.getStringExtra("applink_url"));
    }

    @Test
    public void sharedPhotoReachesTheScript() {
        // After login a shared photo sends one photo to the screen, runs the callback, and reaches
        // the script at index 1.
        logIn();
        final boolean[] shared = {false};
        activity.facebook.SharePhoto(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), () -> shared[0] = true);
        Intent screen = answer(Activity.RESULT_OK, new Intent().putExtra("post_id", "photo-1"));
        assertEquals(1, screen.getParcelableArrayListExtra("photos").size());
        assertTrue(shared[0]);
        assertEquals("var Facebook = require('Facebook'); Facebook.JavaOnSharePhotoSuccess();", scripts().get(1));
    }

    @Test
    public void publishPermissionOnlyWhenGranted() {
        // Publishing is allowed only after a login that grants publish_actions, and LogOut takes
        // it away again.
        logIn("public_profile");
        assertFalse(activity.facebook.hasPublishPermission());
        logIn("public_profile", "publish_actions");
        assertTrue(activity.facebook.hasPublishPermission());
        activity.facebook.LogOut();
        assertFalse(activity.facebook.hasPublishPermission());
    }
}
