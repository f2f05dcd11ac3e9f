/*
 * Checks activity.googleRef, which keeps the source of the install referrer broadcast. GetRef
 * returns "" before a broadcast arrives, the utm_source value when the referrer has one, and the
 * whole referrer otherwise. The receiver is registered with the activity and removed when the
 * activity is destroyed.
 */
package com.torraria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

public class GoogleRefTest extends AppTestBase {
    private String refAfterInstall(String referrer) {
        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        // Broadcasts are delivered on the main looper, so the looper must run before GetRef can
        // see the new value.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.googleRef.GetRef();
    }

    @Test
    public void referrerSourceIsKept() {
        launch();
        assertEquals("", activity.googleRef.GetRef());
        // From utm_source=ads&utm_medium=cpc only ads is kept.
        assertEquals("ads", refAfterInstall("utm_source=ads&utm_medium=cpc"));
    }

    @Test
    public void referrerWithoutSourceIsKeptWhole() {
        launch();
        assertEquals("campaign7", refAfterInstall("campaign7"));
    }

    private static int referrerReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Counts the registered filters that carry the literal action ACTION_INSTALL_REFERRER.
            count += wrapper.intentFilter.hasAction("ACTION_INSTALL_REFERRER") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void destroyUnregistersTheReceiver() {
        // Builds its own controller rather than calling launch, so the test can destroy the
        // activity itself.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals(1, referrerReceivers());
        controller.destroy();
        assertEquals(0, referrerReceivers());
    }
}
