/* Stand-in for Cocos2d-x's Cocos2dxHelper: holds the engine's activity (set by Cocos2dxActivity.onCreate). */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    private static Activity sActivity;

    static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }
}
