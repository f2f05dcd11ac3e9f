/*
 * Wraps the Facebook SDK for a game: login with a cached profile, friend lookups through Graph
 * requests, link and photo sharing, and game request dialogs. The constructor initializes the SDK
 * and creates one CallbackManager. The login, share and request callbacks are registered on it, so
 * none of them fires unless the host activity forwards its results through OnActivityResult. Login
 * state lives in isLogin, and the user's id, name and avatar are cached in default
 * SharedPreferences through SaveData and blanked again by LogOut. Friend queries fill the public
 * Friend lists and then pass flattened arrays to the Java* hook methods, whose bodies here are
 * empty.
 */
package com.torraria;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {
    Activity activity;
    SharedPreferences preference;
    FacebookLoginCallback loginCallback;
    CallbackManager callbackManager;


    /**
     * Counts login errors. It is reset on construction and on each successful login, and onError
     * retries only while it is below 2. A first error (count 1) retries once; a second error
     * (count 2) stops there.
     */
    int errorCount = 0;


	/**
	 * Sent as the Graph "limit" parameter by both friend queries, which caps how many friends one
	 * call asks for.
	 */
	public int Max_Friend_List = 50;

	/**
	 * Preference keys under which SaveData caches the logged-in user's id, name and avatar URL.
	 */
	String FACEBOOK_USER_NAME_KEY = "FACEBOOK_USER_NAME";
	String FACEBOOK_USER_ID_KEY = "FACEBOOK_USER_ID";
	String FACEBOOK_USER_AVATAR = "FACEBOOK_USER_AVATAR";
    String FACEBOOK_USER_TOKEN = "FACEBOOK_USER_TOKEN";

	/**
	 * Filled by GetInviteFriendList and cleared at the start of each of its calls.
	 */
	public ArrayList<Friend> FriendNotPlayList;
	/**
	 * Filled by GetFriendList and cleared at the start of each of its calls.
	 */
	public ArrayList<Friend> FriendPlayingList;
	/**
	 * Collects every id returned by invitable-friend queries, so each later query excludes friends
	 * already shown. It is emptied once a query comes back with no friends.
	 */
	public ArrayList<String> ExcludedFriendsIdList;
    /**
     * Set true only in Login's onSuccess and set false by the constructor and LogOut. The friend
     * and photo methods check it and start Login instead of running.
     */
    public boolean isLogin;

	/**
	 * OnLoginSuccess receives the user id, name, avatar URL and current access token string.
	 * OnLoginFail receives either "user cancel" or a message starting with "login error ".
	 */
	public interface FacebookLoginCallback{
		void OnLoginSuccess(String Id, String Name, String AvatarUrl, String AccessToken);
        void OnLogoutSuccess();
        void OnLoginFail(String message);
	}

    public interface ShareCallback{
        void OnShareSuccess( String postId);
    }

    public interface InviteCallback {
        void OnInviteSuccess( String requestId, List<String> recipients);
    }

    /**
     * Receives invitable friends as parallel arrays: index i of Ids, Names and Avatars describes
     * the same friend, and Count equals the array length.
     */
    public void JavaOnGetFriendNotPlayingSuccess(int Count, String[] Ids,String[] Names,  String[] Avatars) {
    }

    /**
     * Same parallel-array contract as the invitable-friend hook, filled from /me/friends.
     */
    public void JavaOnGetFriendPlayingSuccess(int Count, String[] Ids,String[] Names,  String[] Avatars) {
    }


    public void JavaOnSharePhotoSuccess() {
    }

    /**
     * count is the number of ids passed to InviteFriend, not a count taken from the dialog result.
     */
    public void JavaOnInviteSuccess(int count) {
    }


    /**
     * Has to run before any other method: it initializes the SDK with the activity, loads default
     * SharedPreferences, and creates the CallbackManager that every later dialog registers on.
     */
    public Facebook(Activity activity, FacebookLoginCallback callback) {
        log("#FBinit");
        isLogin = false;

		this.activity = activity;
        loginCallback = callback;

		FacebookSdk.sdkInitialize(activity);

        errorCount = 0;
        preference = PreferenceManager.getDefaultSharedPreferences(activity);


        callbackManager = CallbackManager.Factory.create();

		FriendNotPlayList = new ArrayList<Friend>();
		FriendPlayingList = new ArrayList<Friend>();
        ExcludedFriendsIdList = new ArrayList<String>();
	}

	/**
	 * Registers a result callback on the shared LoginManager on each call, then opens login for
	 * read permissions only. On success it reuses the cached profile or fetches one from /me;
	 * cancel and error report OnLoginFail.
	 */
	public void Login() {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    log("Login Success");
                    errorCount = 0;
                    isLogin = true;

                    // The user id always comes from the fresh token, so a different account than
                    // the cached one fails the match below.
                    String UserId = AccessToken.getCurrentAccessToken().getUserId();
					// Cached values, with "" as the default; they are used only when the cache
					// check passes.
					String Name  = preference.getString(FACEBOOK_USER_NAME_KEY,  "");
                    String Picture = preference.getString(FACEBOOK_USER_AVATAR,  "");

					// Reuse the cached profile when it belongs to the same user
					if(preference.contains(FACEBOOK_USER_NAME_KEY) && preference.getString(FACEBOOK_USER_ID_KEY,"").equalsIgnoreCase(UserId) && Picture.length()>=10){
                        // After LogOut the avatar is stored as "" (length 0), so this branch is
                        // skipped and /me is fetched again, even though the name key still exists.
                        loginCallback.OnLoginSuccess(UserId,Name,Picture,AccessToken.getCurrentAccessToken().getToken());
					}
					else{
                        // If this request fails, loginCallback.OnLoginFail is called.
                        GraphRequest request = GraphRequest.newGraphPathRequest(
                                AccessToken.getCurrentAccessToken(),
                                "/me",
                                new GraphRequest.Callback() {

                                    @Override
                                    public void onCompleted(GraphResponse response) {
                                        // On a Graph error nothing is cached and only OnLoginFail
                                        // is reported.
                                        if (response.getError() != null ) {
                                            log("Error: " + response.getError() );
                                            loginCallback.OnLoginFail("login error " + response.getError());
                                        } else if (response != null) {
                                            try {
                                                JSONObject Json_User = response.getJSONObject();
                                                String Name = Json_User.getString("name");
                                                String Picture = Json_User.getJSONObject("picture").getJSONObject("data").getString("url");

                                                // The id is cached with the profile so the next
                                                // login can compare it with the token's user id.
                                                SaveData(FACEBOOK_USER_ID_KEY,UserId);
                                                SaveData(FACEBOOK_USER_NAME_KEY,Name );
                                                SaveData(FACEBOOK_USER_AVATAR, Picture);

                                                loginCallback.OnLoginSuccess(UserId,Name,Picture,AccessToken.getCurrentAccessToken().getToken());
                                                log("Id " + UserId + "  Avatar "+Picture);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                loginCallback.OnLoginFail("login error " + e.getMessage());
                                            }
                                        }
                                    }
                                }
                        );
                        Bundle parameters = new Bundle();
                        // "picture" must stay in the fields. Without it, getJSONObject("picture")
                        // throws, the exception is caught, and OnLoginFail is called.
                        parameters.putString("fields", "id,name,picture");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }
                }

                @Override
                public void onCancel() {
                    log("Login Cancel");

                    // Cancel reports failure but leaves errorCount and the cached profile
                    // untouched.
                    loginCallback.OnLoginFail("user cancel");
                }

                @Override
                public void onError(FacebookException exception) {
                    log("Login error: " + exception.getMessage() );

                    loginCallback.OnLoginFail("login error " + exception.getMessage());
                    // LogOut also calls OnLogoutSuccess, so the listener sees a failure followed
                    // by a logout for each error.
                    LogOut();
                    errorCount ++;
                    // Retry automatically only once
                    if(errorCount < 2) {
                        log("Auto login when fail");
                        // The retry re-registers the callback and opens the login flow again.
                        Login();
                    }
                }
            });

            // The result of this flow reaches the callback above only through callbackManager.
            LoginManager.getInstance().logInWithReadPermissions(activity,Arrays.asList("public_profile", "user_friends") );
    }


    /**
     * Overwrites the cached keys with "" rather than removing them, so preference.contains still
     * returns true afterwards.
     */
    public void LogOut() {
        log("#Facebook Logout");
        isLogin = false;
        LoginManager.getInstance().logOut();
        SaveData(FACEBOOK_USER_ID_KEY, "");
        SaveData(FACEBOOK_USER_NAME_KEY, "");
        SaveData(FACEBOOK_USER_AVATAR,"");
        loginCallback.OnLogoutSuccess();
    }

    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity has to call this from its own onActivityResult. Without it, login,
        // share and request results never reach their callbacks.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    //Get Friend who not playing game
    protected void GetInviteFriendList(final GraphicPathRequestSuccessCallback callback) {
        // When logged out, this starts Login and returns without querying, so the caller has to
        // call again after OnLoginSuccess.
        if(!isLogin) {
            Login();
            return;
        }

        FriendNotPlayList.clear();
        // The exclusion ids are copied before the request, so ids added by this response affect
        // only the next call.
        String[] exclude_id = ExcludedFriendsIdList.toArray(new String[ExcludedFriendsIdList.size()]);

        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/invitable_friends",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        if (response.getError() != null ) {
                            log("#FBError: " + response.getError() );
                        } else if (response != null) {
                            try {
                                JSONObject Json_Friends = response.getJSONObject();
                                JSONArray Json_FriendsList = Json_Friends.getJSONArray("data");

                                if(Json_FriendsList.length() > 0) {
                                    for (int i = 0; i < Json_FriendsList.length(); i++) {
                                        String Name = Json_FriendsList.optJSONObject(i).getString("name");
                                        String id = Json_FriendsList.optJSONObject(i).getString("id");
                                        // An entry missing name, id or picture throws. Friends
                                        // parsed before it stay in the list, the rest are skipped,
                                        // and the partial list is still reported below.
                                        String Avatar = Json_FriendsList.optJSONObject(i).getJSONObject("picture").getJSONObject("data").getString("url");

                                        FriendNotPlayList.add(new Friend(id, Name, Avatar));
                                        // Recording the id here makes the next call page past
                                        // these friends.
                                        ExcludedFriendsIdList.add(id);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Flattens the Friend list into three parallel arrays for the hook.
                            String[] Ids = new String[FriendNotPlayList.size()];
                            String[] Names = new String[FriendNotPlayList.size()];
                            String[] Avatars = new String[FriendNotPlayList.size()];

                            for (int i = 0; i < FriendNotPlayList.size(); i++) {
                                Ids[i] = FriendNotPlayList.get(i).Id;
                                Names[i] = FriendNotPlayList.get(i).Name;
                                Avatars[i] = FriendNotPlayList.get(i).Avatar;
                            }

                            // Start over from the beginning once no more friends are returned
                            if(FriendNotPlayList.size() < 1){
                                ExcludedFriendsIdList.clear();
                            }

                            // Runs on every non-error response, including an empty or partly
                            // parsed one.
                            JavaOnGetFriendNotPlayingSuccess(Ids.length,Ids,Names,Avatars);

                            if(callback != null) {
                                callback.OnSuccess(response);
                            }
                        }
                    }
                }
        );

        // Formats the ids as a quoted, bracketed list: ids a and b give ['a','b'], and no ids give
        // [].
        String exclude_ids = "[";
        for(int i = 0; i<exclude_id.length; i++) {
            exclude_ids += "'" + exclude_id[i] + "'";
            if(i < exclude_id.length-1) exclude_ids += ",";
        }
        exclude_ids += "]";

        Bundle param = new Bundle();
        param.putString("fields", "id, name, picture");
        param.putString("excluded_ids", exclude_ids);
        param.putInt("limit", Max_Friend_List);
        request.setParameters(param);
        request.executeAsync();
    }

    //Get Friend who playing game
    protected void GetFriendList(final GraphicPathRequestSuccessCallback callback) {
        // Same login guard as the invitable query: it starts Login and sends no request.
        if(!isLogin) {
            Login();
            return;
        }

        FriendPlayingList.clear();
        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/friends",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        // A Graph error only logs: neither the hook nor the callback is called.
                        if (response.getError() != null ) {
                            log("---Error: " + response.getError());
                        } else if (response != null) {
                            try {
                                JSONObject Json_Friends = response.getJSONObject();
                                JSONArray Json_FriendsList = Json_Friends.getJSONArray("data");

                                if(Json_FriendsList.length() > 0) {
                                    for (int i = 0; i < Json_FriendsList.length(); i++) {
                                        String Name = Json_FriendsList.optJSONObject(i).getString("name");
                                        String id = Json_FriendsList.optJSONObject(i).getString("id");
                                        // A missing field ends parsing at that entry, keeping the
                                        // friends already added.
                                        String Avatar = Json_FriendsList.optJSONObject(i).getJSONObject("picture").getJSONObject("data").getString("url");

                                        FriendPlayingList.add(new Friend(id, Name, Avatar));
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            String[] Ids = new String[FriendPlayingList.size()];
                            String[] Names = new String[FriendPlayingList.size()];
                            String[] Avatars = new String[FriendPlayingList.size()];

                            for (int i = 0; i < FriendPlayingList.size(); i++) {
                                Ids[i] = FriendPlayingList.get(i).Id;
                                Names[i] = FriendPlayingList.get(i).Name;
                                Avatars[i] = FriendPlayingList.get(i).Avatar;
                            }

                            // Count equals the number of friends parsed, which can be zero.
                            JavaOnGetFriendPlayingSuccess(Ids.length,Ids,Names,Avatars);

                            if(callback != null) {
                                callback.OnSuccess(response);
                            }
                        }
                    }
                }
        );

        Bundle param = new Bundle();
        // No exclusion parameter is sent here, so each call starts from the first page.
        param.putString("fields", "id, name, picture");
        param.putInt("limit", Max_Friend_List);
        request.setParameters(param);
        request.executeAsync();

    }


    //Share a link through the share dialog
    public void ShareLinkContent( final ShareCallback callback,String name, String link, String picture,String caption, String description) {
        // A new dialog is built on each call and needs no login check.
        ShareDialog shareDialog = new ShareDialog(activity);

        // caption is sent as the quote; picture and link go through Uri.parse.
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentTitle(name)
                .setContentDescription(description)
                .setQuote(caption)
                .setImageUrl(Uri.parse(picture))
                .setContentUrl(Uri.parse(link))
                .build();

        // Only success reaches ShareCallback, with the post id from the result. Cancel and error
        // only log.
        shareDialog.registerCallback(
                callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        log("ShareLinkContent onSuccess");
                        callback.OnShareSuccess(result.getPostId());
                    }

                    @Override
                    public void onCancel() {
                        log("ShareLinkContent onCancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        log("Share Link Error" + error.getMessage());
                    }
                }
        );

            shareDialog.show(linkContent);
    }

    //Request dialog to send a game request to friends
    public void DefaultRequestToFriend(final InviteCallback callback, String message) {
        // No recipients are set on this content, unlike InviteFriend, which fixes them with setTo.
        GameRequestDialog requestDialog = new GameRequestDialog(activity);
        requestDialog.registerCallback(
                callbackManager,
                new FacebookCallback<GameRequestDialog.Result>() {
                    public void onSuccess(GameRequestDialog.Result result) {
                        log("Invite Success");
                        // Passes the request id and the recipient ids from the dialog result.
                        callback.OnInviteSuccess(result.getRequestId(), result.getRequestRecipients());
                    }

                    public void onCancel() {
                        log("Invite Cancel");
                    }

                    public void onError(FacebookException error) {
                        log("Invite Error" + error.getMessage());
                    }
                }

        );

        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(message)
                .build();


        requestDialog.show(content);
    }


    // Shows the app invite dialog when it is available
    public void GetInviteFriendDialog() {
        String appLinkUrl =  "https://fb.me/YOUR_APP_LINK_ID";
        String previewImageUrl = "http://a2.mzstatic.com/us/r1000/105/Purple/v4/fd/5a/34/fd5a3424-d358-3eeb-1a32-8a50de7b8b6f/mzl.aejyuopd.png";



        // When canShow is false, nothing is shown and nothing is reported.
        if (AppInviteDialog.canShow()) {

            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .setPreviewImageUrl(previewImageUrl)
                    .build();
            AppInviteDialog.show(activity, content);
        }
    }

    protected void InviteFriend(final String[] id_friends, final InviteSuccessCallback callback) {

        // A null or empty selection logs and returns before any dialog is built.
        if(id_friends == null || id_friends.length == 0) {
            log("No friends selected");
            return;
        }

        // Joins the ids with commas: {"1","2","3"} gives "1,2,3".
        String inviteFriendIds = "";

        for(int i = 0; i< id_friends.length; i++) {
            inviteFriendIds += id_friends[i];
            if(i < id_friends.length-1) inviteFriendIds += ",";
        }

        GameRequestDialog requestDialog = new GameRequestDialog(activity);
        requestDialog.registerCallback(callbackManager,

                new FacebookCallback<GameRequestDialog.Result>() {
                    public void onSuccess(GameRequestDialog.Result result) {
                        log("Invite Success");

                        // Reports how many ids were passed in, whatever the result lists.
                        JavaOnInviteSuccess(id_friends.length);

                        if(callback != null) {
                            callback.OnSuccess();
                        }
                    }

                    public void onCancel() {
                        log("Invite Cancel");
                    }

                    public void onError(FacebookException error) {
                        log("Invite Error" + error.getMessage());
                    }

                });

        // The message is fixed, and the joined id string is the recipient list.
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage("Play this game with me!")
                .setTo(inviteFriendIds)
                .build();


        requestDialog.show(content);
    }

    public boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Returns false when there is no token. Login asks only for read permissions, so this is
        // true only if the token got publish_actions some other way.
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }



    //SharePhoto


    public void SharePhoto( Bitmap bitmap, final SharePhotoSuccessCallback callback) {
        // When logged out, this starts Login and drops the bitmap, so the caller has to share
        // again after login.
        if(!isLogin) {
            Login();
            return;
        }

        // Wraps the bitmap as the single photo of the share content.
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();

        final SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        final ShareDialog shareDialog = new ShareDialog(activity);

        // Success calls the hook and then the optional callback; error and cancel only log.
        FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                log("shareCallback onSuccess");
                JavaOnSharePhotoSuccess();
                if(callback != null) {
                    callback.OnSuccess();
                }
            }

            @Override
            public void onError(FacebookException error) {
                log("shareCallback onError" + error.getMessage());
            }

            @Override
            public void onCancel() {
                log("shareCallback onCancel");
            }
        };

        // Registering on callbackManager is what lets OnActivityResult deliver the share result.
        shareDialog.registerCallback(callbackManager, shareCallback);


        shareDialog.show(content);

    }

    public void log(String message)
    {
        Utils.Log(message);
    }


    /**
     * Writes one string and commits it synchronously. It skips the write when preference is null.
     */
    public void SaveData(String Key, String Value){
        if(preference != null){
            SharedPreferences.Editor editor = preference.edit();
            editor.putString(Key, Value);
            editor.commit();
        }
    }

}
