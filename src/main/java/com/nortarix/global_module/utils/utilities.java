/*
 * Static helpers for notification status, for listing the Cocos2d-x activity's assets as
 * '@'-prefixed path strings, for opening URLs in another app, and for a first-session flag kept in
 * SharedPreferences. The flag is read once and cached in a static field. updateFirstSessionFlag
 * writes false only when that cache already holds true, so it has an effect only after
 * is_first_session has run.
 */
package com.nortarix.global_module.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.core.app.NotificationManagerCompat;

import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxHelper;

public class utilities {
    private static Boolean m_is_first_session = null;
    private static final String PREF_NAME = "AppSessionPreferences";
    private static final String KEY_FIRST_SESSION = "firstSession";

    public static boolean areNotificationsEnabled(Context context) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        return manager.areNotificationsEnabled();
    }

    public static String enumerateFiles(String folder) {

        String res = new String();
        try {
            String fileList[] = Cocos2dxHelper.getActivity().getAssets().list(folder);
            for (String file : fileList) {
                res += ("@" + folder + "/" + file);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Collects subfolders recursively, depth first. An entry counts as a folder only when listing
     * it returns children, so empty folders and files are skipped. At the empty root, bare names
     * are used as paths.
     */
    public static String enumerateFolders(String folder) {
        String res = new String();
        try {
            String fileList[] = Cocos2dxHelper.getActivity().getAssets().list(folder);
            for (String file : fileList) {
                String path = file;
                if (folder.length() > 0)
                    path = folder + "/" + file;
                if (Cocos2dxHelper.getActivity().getAssets().list(path).length > 0) {
                    res += ("@" + path);
                    res += enumerateFolders(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static boolean is_first_session( final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The value is cached after the first read, so later changes to the preference in this
        // process are not seen.
        if (m_is_first_session == null)
            m_is_first_session = prefs.getBoolean(KEY_FIRST_SESSION, true);
        return m_is_first_session;
    }

    public static boolean openURL(final String url,final Activity context ) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Throws ActivityNotFoundException when no app handles the URL; otherwise it always
        // returns true.
        context.startActivity(intent);
        return true;
    }

    public static void  updateFirstSessionFlag( final Context context) {
        if (m_is_first_session != null && m_is_first_session){
            final SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            // apply writes asynchronously, and the cached value stays true for the rest of this
            // process.
            prefs.edit().putBoolean(KEY_FIRST_SESSION, false).apply();
        }

    }
}
