// Stand-in for the Cocos2d-x engine's GL view: no renderer; queued events run on the main looper
// in place of the GL thread.
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
    private static Cocos2dxGLSurfaceView instance;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        instance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return instance;
    }

    public void queueEvent(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
