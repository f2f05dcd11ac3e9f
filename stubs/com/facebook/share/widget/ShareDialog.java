// Stand-in for the Facebook SDK's share dialog; its screen answers a post_id.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * Reads post_id itself; the SDK answers through a FacebookCallback.
 */
public class ShareDialog extends FacebookDialogBase<ShareContent, Sharer.Result> {
    public ShareDialog(Activity activity) {
        super(activity, "com.facebook.SHARE", 64207);
    }

    @Override
    public Sharer.Result read(Intent data) {
        return new Sharer.Result(data.getStringExtra("post_id"));
    }
}
