/*
 * Stand-in for Cocos2d-x's Cocos2dxActivity (the engine's Java side; the engine is a host and is not
 * rebuilt). It sits on the androidx FragmentActivity stand-in, so registerForActivityResult works and
 * dialog fragments (the consent SDK's age dialog) show on the game's activity; it loads the game's
 * native library and shows a plain view (the GL view stand-in) as its content.
 */
package org.cocos2dx.lib;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

public class Cocos2dxActivity extends FragmentActivity {
    private Cocos2dxGLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onLoadNativeLibraries();
        Cocos2dxHelper.init(this);

        FrameLayout frameLayout = new FrameLayout(this);
        mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        frameLayout.addView(mGLSurfaceView);
        setContentView(frameLayout);
    }

    protected void onLoadNativeLibraries() {
        System.loadLibrary("cocos2dcpp");
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }
}
