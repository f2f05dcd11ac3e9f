// Stand-in for the Facebook SDK's app invite dialog: show starts its screen with the content.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public static boolean canShow() {
        // Always true here; the SDK checks first.
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        activity.startActivity(new Intent("com.facebook.APP_INVITE").putExtras(content.extras));
    }
}
