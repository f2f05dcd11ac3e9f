// Stand-in for the Facebook SDK's dialogs: show starts the dialog's screen with the content as
// extras, for result once a callback is registered, and reads the screen's RESULT_OK answer.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareContent;

abstract class FacebookDialogBase<CONTENT extends ShareContent, RESULT> implements CallbackManager.ResultReader<RESULT> {
    private final Activity activity;
    private final String action;
    private final int requestCode;
    private boolean forResult;

    FacebookDialogBase(Activity activity, String action, int requestCode) {
        this.activity = activity;
        this.action = action;
        this.requestCode = requestCode;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        callbackManager.register(requestCode, callback, this);
        forResult = true;
    }

    public void show(CONTENT content) {
        Intent intent = new Intent(action).putExtras(content.extras);
        if (forResult) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
