/*
 * Configures the shared static WebView in genericWebView for DOM storage and file and content
 * access, and sends file-picker requests to a system chooser through the owning Activity. The
 * picker callback is parked in a static field, uploadMessage for the array form and mUploadMessage
 * for the single Uri form, so it outlives this instance until the Activity result arrives. The two
 * request codes tell the two forms apart. Link navigation stays inside the WebView.
 */
package com.nortarix.global_module.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public  class MyWebViewClient extends WebViewClient {
    public final static int REQUEST_SELECT_FILE = 100;
    public final static int FILECHOOSER_RESULTCODE = 1;

    public static ValueCallback<android.net.Uri> mUploadMessage;
    public static android.webkit.ValueCallback<Uri[]> uploadMessage;
    private Activity activity;

    /**
     * Requires genericWebView.myWebView to be assigned already; otherwise these settings calls
     * throw a NullPointerException.
     */
    public MyWebViewClient( Activity acticvity) {
        this.activity = acticvity;
        genericWebView.myWebView.getSettings().setDomStorageEnabled(true);
        genericWebView.myWebView.getSettings().setAllowContentAccess(true);
        genericWebView.myWebView.getSettings().setAllowFileAccess(true);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(
            WebView webView, android.webkit.ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        // A callback still pending from an earlier request is answered with null first, so that
        // page's chooser is cancelled instead of left waiting forever.
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }

        uploadMessage = filePathCallback;

        Intent intent = fileChooserParams.createIntent();
        try {
            activity.startActivityForResult(intent, REQUEST_SELECT_FILE);
        } catch (ActivityNotFoundException e) {
            // Clearing the callback stops a later result from being delivered to a request whose
            // chooser never opened.
            uploadMessage = null;
            Toast.makeText(activity, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    protected void openFileChooser(android.webkit.ValueCallback<android.net.Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        // Every openFileChooser overload ignores its accept type and capture arguments and asks
        // only for images.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
    }

    protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
    }

    protected void openFileChooser(ValueCallback<android.net.Uri> uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
    }

    /**
     * Returning false for every URL keeps all navigation, including links to other sites, inside
     * this WebView.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Return false if you want the WebView to handle the URL, return true otherwise
        return false;
    }
}
