/*
 * Stand-in for Cocos2d-x's GL surface view: a plain view (nothing is rendered) whose queueEvent runs
 * each event in order on the view's own GL thread, as the engine's renderer thread would.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxGLSurfaceView extends View {
    private final ExecutorService mGLThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public void queueEvent(Runnable runnable) {
        mGLThread.execute(runnable);
    }
}
