/*
 * Builds the Facebook, GooglePlus, billing, GCM and referrer helpers when the activity is created.
 * It forwards activity results and lifecycle calls to them, and turns each helper callback into a
 * script call through toScript. Each argument is built as a JavaScript literal: strings through
 * JSONObject.quote, lists through JSONArray and numbers through String.valueOf. The joined
 * argument text is then pasted into the call as it stands. Facebook friend, share and invite
 * results arrive through an anonymous subclass, and login results arrive through this activity
 * itself.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.torraria.Facebook;
import com.torraria.GoogleGcm;
import com.torraria.GoogleIap;
import com.torraria.GooglePlus;
import com.torraria.GoogleRef;
import com.torraria.JsHelper;
import com.torraria.inapp.Inventory;
import com.torraria.inapp.Purchase;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import game.vuabai.club.R;

/**
 * The game's activity: it creates the helpers and hands each of their results to the script, as a
 * call of the function named after the callback in the module named after the helper. GooglePlus's
 * callback is an object of its own, since its methods have the same signatures as Facebook's.
 */
public class AppActivity extends Cocos2dxActivity implements Facebook.FacebookLoginCallback,
        GoogleIap.GoogleInAppCallback {
    public Facebook facebook;
    public GooglePlus googlePlus;
    public GoogleIap googleIap;
    public GoogleGcm googleGcm;
    public GoogleRef googleRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Constructed with this activity as both host and login callback. In the overrides, Count
        // 1 with Ids {"bob"} becomes the arguments 1, ["bob"].
        facebook = new Facebook(this, this) {
            @Override
            public void JavaOnGetFriendNotPlayingSuccess(int Count, String[] Ids, String[] Names, String[] Avatars) {
                toScript("Facebook", "JavaOnGetFriendNotPlayingSuccess", String.valueOf(Count), array(Arrays.asList(Ids)),
                        array(Arrays.asList(Names)), array(Arrays.asList(Avatars)));
            }

            @Override
            public void JavaOnGetFriendPlayingSuccess(int Count, String[] Ids, String[] Names, String[] Avatars) {
                toScript("Facebook", "JavaOnGetFriendPlayingSuccess", String.valueOf(Count), array(Arrays.asList(Ids)),
                        array(Arrays.asList(Names)), array(Arrays.asList(Avatars)));
            }

            @Override
            public void JavaOnSharePhotoSuccess() {
                toScript("Facebook", "JavaOnSharePhotoSuccess");
            }

            @Override
            public void JavaOnInviteSuccess(int count) {
                toScript("Facebook", "JavaOnInviteSuccess", String.valueOf(count));
            }
        };
        googlePlus = new GooglePlus(this, getString(R.string.google_web_client_id), new GooglePlus.GooglePlusCallback() {
            @Override
            public void OnLoginSuccess(String id, String email, String name, String accessToken) {
                // All four values are quoted, so embedded quotes or backslashes cannot break the
                // script text.
                toScript("GooglePlus", "OnLoginSuccess", quote(id), quote(email), quote(name), quote(accessToken));
            }

            @Override
            public void OnLoginFail() {
                toScript("GooglePlus", "OnLoginFail");
            }

            @Override
            public void OnLogoutSuccess() {
                toScript("GooglePlus", "OnLogoutSuccess");
            }

            @Override
            public void OnLogoutFail() {
                toScript("GooglePlus", "OnLogoutFail");
            }
        });
        // The activity is both the host and the purchase callback; the key comes from a string
        // resource.
        googleIap = new GoogleIap(this, this, getString(R.string.billing_public_key));
        googleGcm = new GoogleGcm(this);
        googleRef = new GoogleRef(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every helper is handed every result whatever its request code, so each must tell its own
        // codes apart. On the billing side, IabHelper matches the code its purchase flow stored.
        super.onActivityResult(requestCode, resultCode, data);
        facebook.OnActivityResult(requestCode, resultCode, data);
        googlePlus.OnActivityResult(requestCode, resultCode, data);
        googleIap.OnActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // GCM resumes after the activity does and pauses before it does, so its active span sits
        // inside the activity's.
        googleGcm.OnResume();
    }

    @Override
    protected void onPause() {
        googleGcm.OnPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The helpers are released before the activity's own teardown.
        googleRef.OnDestroy();
        googleIap.Destroy();
        super.onDestroy();
    }

    /** Calls module.function(arguments) in the script; each argument is a JS literal. */
    static void toScript(String module, String function, String... arguments) {
        // The arguments are joined with ", ". With no arguments the call gets an empty list, so
        // OnLogoutSuccess is called with none.
        JsHelper.CallJsFunctionFromModule(module, function, String.join(", ", arguments));
    }

    static String quote(String text) {
        return JSONObject.quote(text);
    }

    static String array(List<String> items) {
        return new JSONArray(items).toString();
    }

    /** A purchase goes to the script as its JSON and signature, both as given by Play. */
    static String purchase(Purchase purchase) {
        // A missing purchase still sends two arguments, null and null, so the script function
        // always sees the same arity.
        return purchase == null ? "null, null" : quote(purchase.getOriginalJson()) + ", " + quote(purchase.getSignature());
    }

    @Override
    public void OnLoginSuccess(String Id, String Name, String AvatarUrl, String AccessToken) {
        toScript("Facebook", "OnLoginSuccess", quote(Id), quote(Name), quote(AvatarUrl), quote(AccessToken));
    }

    @Override
    public void OnLoginFail(String message) {
        toScript("Facebook", "OnLoginFail", quote(message));
    }

    @Override
    public void OnLogoutSuccess() {
        toScript("Facebook", "OnLogoutSuccess");
    }

    @Override
    public void OnPurchaseSuccess(Purchase purchase) {
        toScript("GoogleIap", "OnPurchaseSuccess", purchase(purchase));
    }

    @Override
    public void OnPurchaseFail(Purchase purchase) {
        toScript("GoogleIap", "OnPurchaseFail", purchase(purchase));
    }

    /**
     * Builds two parallel arrays, where signatures[i] signs purchases[i], in the inventory's own
     * order.
     */
    @Override
    public void OnQueryInventorySuccess(Inventory inventory) {
        List<String> purchases = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        for (Purchase purchase : inventory.getAllPurchases()) {
            purchases.add(purchase.getOriginalJson());
            signatures.add(purchase.getSignature());
        }
        toScript("GoogleIap", "OnQueryInventorySuccess", array(purchases), array(signatures));
    }
}
