// Stand-in for the Cocos2d-x engine's script bridge: it logs each script it is given, so a run
// shows what reached the engine.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String js) {
        Log.d("Cocos2dxJavascriptJavaBridge", js);
    }
}
