/*
 * Stand-in for the Facebook SDK's LoginManager (com.facebook.login): it opens the login screen
 * (FacebookActivity) for a result; the callback manager hands that result back, a granted login
 * becomes the current access token.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {
    /** The request code of the login screen. */
    public static final int LOGIN_REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            ArrayList<String> granted = data == null ? null : data.getStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS);
            if (resultCode == Activity.RESULT_OK && granted != null) {
                Set<String> permissions = new HashSet<>(granted);
                AccessToken current = AccessToken.getCurrentAccessToken();
                if (current != null) {
                    permissions.addAll(current.getPermissions());
                }
                AccessToken token = new AccessToken(UUID.randomUUID().toString(), permissions);
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("login failed: result " + resultCode));
            }
        });
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        if (!FacebookSdk.isInitialized()) {
            throw new FacebookException("The SDK has not been initialized");
        }
        Intent login = new Intent(activity, FacebookActivity.class)
                .putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(login, LOGIN_REQUEST_CODE);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Passes any permissions on; the real SDK throws FacebookException if one is a publish
        // permission.
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        // Also unchecked here, where the real SDK rejects read permissions with FacebookException.
        logIn(activity, permissions);
    }

    public void logOut() {
        // Clears only the token; the real logout also clears the current profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
