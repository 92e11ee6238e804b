/*
 * Shows a URL in a full-window popup that holds a JavaScript-enabled WebView, built on the UI
 * thread of the Activity supplied by the RemoteConfigManger bridge. The popup and its WebView are
 * kept in static fields so that isWebViewOpen and MyWebViewClient can reach them. openWebView must
 * assign myWebView before it constructs MyWebViewClient, because that constructor configures the
 * static view. The inflated generic_pop_window layout must contain a WebView with id webView.
 */
package com.nortarix.global_module.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.nortarix.global_module.Logger;
import com.nortarix.global_module.R;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;

public class genericWebView {
    public static WebView myWebView;
    public static PopupWindow myWebViewPopupWindow;

    @SuppressLint("ResourceAsColor")
    private static PopupWindow createWindowPopup(Activity activity) {
        PopupWindow popupWindow;
        popupWindow = new PopupWindow(activity);
        // The size is read from the decor view when this runs, and it is zero before the first
        // layout. The height gets 200 extra pixels beyond the decor view.
        popupWindow.setWidth(activity.getWindow().getDecorView().getWidth());
        popupWindow.setHeight(activity.getWindow().getDecorView().getHeight() + 200);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        Logger.logmsg("Support","open webview for support");
        return popupWindow;
    }

    private static LinearLayout getPopUpLayout(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        // Consumes clicks on the layout without doing anything
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                return;
            }
        });

        LayoutInflater inflater = LayoutInflater.from(activity);
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.generic_pop_window, layout, false);
        layout.addView(view);

        return layout;
    }

    /**
     * Returns true only when the WebView exists and isShown confirms it and all its ancestors are
     * visible and attached to a window.
     */
    public static boolean isWebViewOpen() {
        // Check if it's visible.
        View VISIBLE_VIEW = myWebView;
        if (VISIBLE_VIEW != null && VISIBLE_VIEW.isShown()) {
            Logger.logmsg("Support","java webview open ");
            return true;
        }
        Logger.logmsg("Support","java webview close ");
        return false;
    }

    /**
     * The bridge must already hold an Activity; a null Activity throws at runOnUiThread before any
     * work is posted.
     */
    private static void openWebView(final String url) {
        final RemoteConfigManger rcm = RemoteConfigManger.getInstance();
        final Activity activity = rcm.mAppModulesBridge.getActivity();

        Runnable myRunnable = new Runnable() {
            public void run() {
                // Each call builds a new popup and overwrites both static references without
                // dismissing a popup that is already showing.
                myWebViewPopupWindow = createWindowPopup(activity);
                View myWebViewLayout = getPopUpLayout(activity);

                myWebViewPopupWindow.setContentView(myWebViewLayout);
                myWebViewLayout.setVisibility(View.VISIBLE);

                // The local variable shadows the static field, so the static copy is assigned
                // next, before MyWebViewClient's constructor reads it.
                WebView myWebView = (WebView) myWebViewLayout.findViewById(R.id.webView);
                genericWebView.myWebView = myWebView;
                myWebView.getSettings().setJavaScriptEnabled(true);


                final MyWebViewClient webViewClient = new MyWebViewClient(activity);
                myWebView.setWebViewClient(webViewClient);


                myWebView.loadUrl(url);

                View popUp = myWebViewPopupWindow.getContentView();
                // The content stays disabled while the popup is shown and updated, then is
                // re-enabled.
                popUp.setEnabled(false);

                // NO_GRAVITY with offsets 0,0 places the popup at the top-left of the content
                // root's window.
                myWebViewPopupWindow.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.NO_GRAVITY,0,0);
                myWebViewPopupWindow.update();


                popUp.setVisibility(View.VISIBLE);
                popUp.setEnabled(true);
            }
        };


        // Creating views and showing the popup must happen on the UI thread, so the work is posted
        // there instead of running on the caller's thread.
        activity.runOnUiThread(myRunnable);
    }

}
