/*
 * Connects the game's native side to the Facebook SDK for login, logout, token lookup, a
 * publish-permission request and link sharing. Static entry points post work to the UI thread of
 * GallaTiaOriginal._activity and hand it to that activity's own Facebook instance. Login outcomes
 * go back by queueing the native callbacks by name through NativeMethodsExecutorManager.
 * isInLoginProcess is set before each login and cleared by the first callback that reports, so one
 * attempt queues one result.
 */
package gallatia.orig.outsource;

import android.content.ActivityNotFoundException;
import android.net.Uri;

import gallatia.orig.R;
import gallatia.orig.main.GallaTiaOriginal;
import gallatia.orig.tools.NativeMethodsExecutorManager;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.nortarix.crosspromotion.CrossPromotion;
import com.nortarix.global_module.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Facebook {

    private FacebookSdk facebook;
    private GameRequestDialog requestDialog;

    private List<String> publishPermissions = new ArrayList<String>();

    private final Object mLock = new Object();
    /**
     * isInLoginProcess is set to true again by _Login before every login, so its starting value
     * only matters before the first login.
     */
    private boolean isInLoginProcess = true, isInSharingProgress = true;

    /**
     * Returns false without reading AccessToken while the SDK is uninitialized; otherwise any
     * current token counts as logged in, whatever its permissions.
     */
    public static boolean IsLoggedIn()
    {
        return FacebookSdk.isInitialized() ? AccessToken.getCurrentAccessToken() != null : false;
    }

    public static String GetAppId(){

        return GallaTiaOriginal._activity.getResources().getString(R.string.fb_app_id);
    }

    /**
     * Returns an empty string rather than null when not logged in, so callers always get a string;
     * the token itself is never logged.
     */
    public static String GetAccessToken()
    {
        if(IsLoggedIn()){
            String fs = AccessToken.getCurrentAccessToken().getToken();

            Logger.logmsg("IlyonQaLogs>>>>", "qa_server_coins fb access token obtained");

            return fs;
        } else {
            Logger.logmsg("IlyonQaLogs>>>>", "qa_server_coins fb not logged in, so there no any token");

            return "";
        }
    }

    /**
     * Depends on _activity and its facebook field being set, because the check runs later inside
     * the posted Runnable.
     */
    public static void CheckPublishPermissions()
    {
        GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GallaTiaOriginal._activity.facebook._CheckPublishPermissions();
            }
        });
    }

    /**
     * Does nothing unless the SDK is initialized, a token exists and there is a connection; it
     * then asks for publish_actions only if the current token lacks it.
     */
    private void _CheckPublishPermissions() {
        if(GallaTiaOriginal._activity.facebook.checkIfSdkInitilaized() && AccessToken.getCurrentAccessToken() != null && GallaTiaOriginal.HasInternetConnection()){
            if(!AccessToken.getCurrentAccessToken()
                .getPermissions().containsAll(Arrays.asList("publish_actions"))){

                CrossPromotion.nativeOpened();

                // Every outcome is ignored here, so this flow never reaches the native success or
                // fail callbacks.
                LoginManager
                    .getInstance()
                    .registerCallback(GallaTiaOriginal.callbackManager,
                            new FacebookCallback<LoginResult>() {
                                @Override
                                public void onSuccess(LoginResult loginResult) {
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onError(FacebookException exception) {
                                }
                            });

                LoginManager.getInstance().logInWithPublishPermissions(
                    GallaTiaOriginal._activity,
                        Arrays.asList("publish_actions"));
            }
        }
    }

    /**
     * Does nothing when the SDK is uninitialized; the catch only covers code on the calling
     * thread, not the Runnable that runs later on the UI thread.
     */
    public static void Login(final String permissions)
    {
        // check if facebook is initialized
        try {
            if (GallaTiaOriginal._activity.facebook.checkIfSdkInitilaized()) {
                GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CrossPromotion.nativeOpened();
                        GallaTiaOriginal._activity.facebook._Login(permissions);

                    }
                });
            }
        } catch (ActivityNotFoundException e) {

        }

    }

    /**
     * Returns true both after logging out and when there was no token; it returns false only when
     * logOut throws.
     */
    public static boolean Logout(){

        try {
            if(AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();
            }
        } catch(Exception e){
            return false;
        }

        return true;

    }

    private void _Login(String permissions) {
        // Splits on exactly comma-space: "email, publish_actions, user_friends" gives read [email,
        // user_friends] and publish [publish_actions], while "email,user_friends" stays as one
        // entry.
        List<String> l = Arrays.asList(permissions.split(", "));
        List<String> readPermissions = new ArrayList<String>();

        for (String s : l) {
            if (s.contains("publish")) {
                // Publish entries build up in the instance field across calls and are never sent
                // by this method.
                this.publishPermissions.add(s);
            } else {
                readPermissions.add(s);
            }
        }

        // With a token already present, neither callback is queued, so the native side gets no
        // result for this call.
        if(AccessToken.getCurrentAccessToken() == null) {
            isInLoginProcess = true;
            LoginManager.getInstance().registerCallback(GallaTiaOriginal.callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {

                    // The success path checks and clears the flag under mLock, so only one success
                    // is queued even if it is delivered twice.
                    synchronized (mLock) {
                        if (isInLoginProcess) {
                            isInLoginProcess = false;
                            NativeMethodsExecutorManager.addToQueue(Facebook.class.getName(), "callBackFBLoginSuccess", null, null);
                        }
                    }
                }

                @Override
                public void onCancel() {
                    if (isInLoginProcess) {
                        isInLoginProcess = false;
                        // A failure is only queued once isCocos2dxLoaded is true; before that, the
                        // flag still clears and the failure is dropped.
                        if (GallaTiaOriginal.isCocos2dxLoaded) {
                            GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NativeMethodsExecutorManager.addToQueue(Facebook.class.getName(), "callBackFBLoginFail", null, null);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(FacebookException exception) {
                    if (isInLoginProcess) {
                        isInLoginProcess = false;
                        if (GallaTiaOriginal.isCocos2dxLoaded) {
                            GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NativeMethodsExecutorManager.addToQueue(Facebook.class.getName(), "callBackFBLoginFail", null, null);
                                }
                            });
                        }
                    }
                }
            });

            // Only the non-publish entries are requested; the callback registered above decides
            // what reaches the native side.
            LoginManager.getInstance().logInWithReadPermissions(GallaTiaOriginal._activity, readPermissions);
        }
    }

    public static void ShareOnFacebook(final String strTitle, final String strDesc, final String strURL, final String strImageURL, final String strCaption, final String strName)
    {
        GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows nothing when offline or when the dialog can't show link content.
                if (GallaTiaOriginal.HasInternetConnection() && ShareDialog.canShow(ShareLinkContent.class)) {
                    CrossPromotion.nativeOpened();
                    ShareDialog shareDialog = new ShareDialog(GallaTiaOriginal._activity);

                    shareDialog.show(new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=gallatia.orig"))
                                .setQuote(strTitle + "  \n" + strDesc)
                                .build());

                }
            }
        });
    }

    public static void InviteFriends()
    {

    }

    /**
     * These names must match the strings passed to addToQueue in _Login, so renaming either side
     * breaks the login result path.
     */
    public static native void callBackFBLoginSuccess();
    public static native void callBackFBLoginFail();


    public boolean checkIfSdkInitilaized()
    {
        return FacebookSdk.isInitialized();
    }


}
