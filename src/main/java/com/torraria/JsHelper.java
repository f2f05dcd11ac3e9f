/*
 * Builds JavaScript source text and runs it in the Cocos2d-x JS engine on the GL thread.
 */
package com.torraria;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class JsHelper {
    /**
     * The arguments are pasted into the script as they are, so param must be valid JS. For
     * example, module "A", function "f" and param "1" give "var A = require('A'); A.f(1);".
     */
    public static void CallJsFunctionFromModule(String module, String function, String param) {
        String js =
                "var " + module + " = require('" + module + "'); " +
                        module + "." + function +
                        "(" + param + ");";
        CallJs(js);
    }

    /**
     * This calls the method on the prototype, not on an instance, so inside it "this" is the
     * prototype.
     */
    public static void CallJsFunctionFromComponent(String Component, String function, String param) {
        String js =
                "var " + Component + " = require('" + Component + "'); " +
                        Component + ".prototype." + function +
                        "(" + param + ");";
        CallJs(js);
    }

    /**
     * The script is queued, not run at once. It is evaluated later on the GL thread, and nothing
     * is returned to the caller.
     */
    public static void CallJs(final String js) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }
}
