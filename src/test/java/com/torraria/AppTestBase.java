/*
 * Gives each test an AppActivity driven by Robolectric, plus two helpers. scripts() returns the
 * script texts logged under the Cocos2dxJavascriptJavaBridge tag. answer() plays back a result for
 * the next screen the activity started for result.
 */
package com.torraria;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts AppActivity as Robolectric's Android host would, and reads what reached the script. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected AppActivity activity;

    protected AppActivity launch() {
        // setup() drives the activity through create, start and resume, as a real launch would.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        return activity;
    }

    /** The scripts the engine was given, once the main looper has run what was queued. */
    protected static List<String> scripts() {
        // Idling first runs the queued script calls, since they only reach the log once the main
        // looper has run them.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    /** Answers the screen started next for result, as that screen would; returns its intent. */
    protected Intent answer(int resultCode, Intent data) {
        // Each call takes the next screen in start order and removes it, so repeated calls answer
        // successive screens; with no screen left, .intent throws.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, resultCode, data);
        // Idling lets the work posted by the result handler finish before the test checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }
}
