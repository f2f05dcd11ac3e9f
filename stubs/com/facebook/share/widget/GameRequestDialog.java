// Stand-in for the Facebook SDK's game request dialog; its screen answers a request_id and the
// recipients.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.GameRequestContent;

import java.util.List;

/**
 * Results are read here from the answer intent's request_id and recipients extras, where the
 * Facebook SDK delivers them through a registered FacebookCallback.
 */
public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {
    public static class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    public GameRequestDialog(Activity activity) {
        super(activity, "com.facebook.GAME_REQUEST", 64213);
    }

    @Override
    public Result read(Intent data) {
        return new Result(data.getStringExtra("request_id"), data.getStringArrayListExtra("recipients"));
    }
}
