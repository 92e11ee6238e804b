/*
 * Calls the private openWebView by reflection with an activity on the bridge. It checks that the
 * static web view loaded the URL with JavaScript on, and that isWebViewOpen is true while the
 * popup shows and false after it is dismissed.
 */
package com.nortarix.global_module.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.nortarix.global_module.TestBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class genericWebViewTest {
    @Test
    public void openWebViewShowsThePopupLoadingTheUrl() throws Exception {
        TestBridge bridge = TestBridge.start();
        bridge.activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Called from C++ only: the method is private.
        Method openWebView = genericWebView.class.getDeclaredMethod("openWebView", String.class);
        // invoke gets null as the target because the method is static.
        openWebView.setAccessible(true);

        openWebView.invoke(null, "https://support.example/faq");

        assertEquals("https://support.example/faq", shadowOf(genericWebView.myWebView).getLastLoadedUrl());
        assertTrue(genericWebView.myWebView.getSettings().getJavaScriptEnabled());
        assertTrue(genericWebView.isWebViewOpen());
        genericWebView.myWebViewPopupWindow.dismiss();
        assertFalse(genericWebView.isWebViewOpen());
    }
}
