/*
 * Stand-in for Cocos2d-x's renderer: nothing is drawn. It keeps the flag the code sets and hands the
 * frame interval to the native game library (the C++ side).
 */
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
    /** Keeps the renderer running while the activity is paused. */
    public static boolean FORCE_ENABLE_RENDERER_ON_PAUSE = false;

    public static void setAnimationIntervalOnJavaAndCpp(float interval) {
        nativeSetAnimationInterval(interval);
    }

    private static native void nativeSetAnimationInterval(float interval);
}
