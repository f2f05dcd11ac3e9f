/*
 * Launches AppActivity under Robolectric and checks three things. The activity creates every
 * helper and its GL view. JsHelper holds script calls until the main looper runs. Utils logging
 * stays silent until enabled, then tags each message with the caller's class, method and line.
 */
package com.torraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

public class AppActivityTest extends AppTestBase {
    @After
    public void logOff() {
        // LogEnable is static, so it is reset after every test to keep later tests quiet.
        Utils.LogEnable = false;
    }

    @Test
    public void launchCreatesTheHelpersAndTheGlView() {
        launch();
        assertNotNull(activity.facebook);
        assertNotNull(activity.googlePlus);
        assertNotNull(activity.googleIap);
        assertNotNull(activity.googleGcm);
        assertNotNull(activity.googleRef);
        assertSame(activity, Cocos2dxGLSurfaceView.getInstance().getContext());
        assertNotNull(Cocos2dxGLSurfaceView.getInstance().getParent());
    }

    @Test
    public void scriptCallsAreQueuedThenEvaluated() {
        launch();
        JsHelper.CallJsFunctionFromModule("A", "f", "1");
        JsHelper.CallJsFunctionFromComponent("B", "g", "'x', 2");
        JsHelper.CallJs("cc.log(1);");
        // The bridge log is still empty here, which shows that the calls were queued rather than
        // run at once.
        assertTrue(ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").isEmpty());
        // A module call becomes a require followed by the call, a component call goes through the
        // prototype, and CallJs passes its text unchanged.
        assertEquals(Arrays.asList("var A = require('A'); A.f(1);",
                "var B = require('B'); B.prototype.g('x', 2);", "cc.log(1);"), scripts());
    }

    @Test
    public void logsUnderTheCallersTagOnlyWhileEnabled() {
        // Neither logger writes anything before LogEnable is set.
        Utils.Log("hidden");
        Utils.NativeLog("hidden");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg.contains("hidden"));
        }

        Utils.LogEnable = true;
        // The line number is taken on the same line as the Log call, so it matches the line in the
        // expected tag.
        Utils.Log("shown"); int line = new Exception().getStackTrace()[0].getLineNumber();
        Utils.NativeLog("native");
        String tag = "com.torraria.AppActivityTest.logsUnderTheCallersTagOnlyWhileEnabled():" + line;
        assertEquals("### shown", ShadowLog.getLogsForTag(tag).get(0).msg);
        // NativeLog always logs under the fixed tag "Native".
        assertEquals("### native", ShadowLog.getLogsForTag("Native").get(0).msg);
    }
}
