/*
 * Tracks Google Play Games sign-in for native code. maybeInitialize creates the sign-in and
 * players clients once. After that, signIn or isAuthenticated starts an asynchronous check, and
 * its result goes through onAuthentication. That handler caches the outcome in mIsAuthenticated,
 * sends the player id and name through nativeOnAuthentication, answers the native callback handle
 * and notifies weakly held Java listeners. All state is static and shared, and calls made before
 * maybeInitialize report not authenticated at once.
 */
package com.velsavio.bubbles.authentication;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.Task;
import com.velsavio.framework.Velsavio;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Authenticator {
  /**
   * Handle passed to native code when no native caller waits for an isAuthenticated answer, as in
   * signIn and the no-argument isAuthenticated.
   */
  private static final long INVALID_CALLBACK = 0L;

  private static boolean mActivityRegistered;
  private static GamesSignInClient mGamesSignInClient;
  private static PlayersClient mPlayersClient;
  private static boolean mIsAuthenticated;
  /**
   * Held weakly so that registering does not keep a listener alive; entries whose listener was
   * collected are skipped when notifying.
   */
  private static ArrayList<WeakReference<AuthenticationListener>> mListeners = new ArrayList<>();

  public static void addListener(AuthenticationListener listener) {
    if (listener != null) {
      mListeners.add(new WeakReference<>(listener));
    }
  }

  public static void isAuthenticated() {
    isAuthenticated(INVALID_CALLBACK);
  }

  /**
   * Returns the cached outcome of the last attempt without starting a query, and is false before
   * any attempt.
   */
  public static boolean isGooglePlayGamesAvailable() {
    return mIsAuthenticated;
  }

  public static boolean isSupported() {
    return GooglePlayUtils.isSupported(Velsavio.getActivity());
  }

  /**
   * Synchronized and guarded so the SDK and clients are created once; later calls, even with
   * another activity, keep the first clients.
   */
  public static synchronized void maybeInitialize(Activity activity) {
    if (!mActivityRegistered) {
      PlayGamesSdk.initialize(activity);

      mGamesSignInClient = PlayGames.getGamesSignInClient(activity);
      mPlayersClient = PlayGames.getPlayersClient(activity);
      mActivityRegistered = true;
    }
  }

  private static void onAuthentication(Task<AuthenticationResult> task, long callback) {
    AuthenticationResult authenticationResult =
        (task.isSuccessful()) ? task.getResult() : null;
    mIsAuthenticated =
        authenticationResult != null && authenticationResult.isAuthenticated();
    // The player lookup is a second asynchronous step, so nativeOnAuthentication can arrive after
    // the callback and listeners below have already been told the result.
    if (mIsAuthenticated && mPlayersClient != null) {
      mPlayersClient.getCurrentPlayer().addOnCompleteListener(task1 -> {
        Player player = null;
        if (task1.isSuccessful()) {
          player = task1.getResult();
        } else {
          Log.e("Authenticator", "Failed attempt at fetching Play Services player information",
                task1.getException());
        }
        nativeOnAuthentication(
            mIsAuthenticated,
            (player != null) ? player.getPlayerId() : "",
            (player != null) ? player.getDisplayName() : "");
      });
    } else {
      // Also reached when authenticated but the players client is missing; the exception is
      // attached only when the task itself failed.
      Log.e("Authenticator", "Failed attempt at authenticating Play Services account",
            (authenticationResult == null) ? task.getException() : null);
      nativeOnAuthentication(mIsAuthenticated, "", "");
    }

    nativeOnIsAuthenticated(callback, mIsAuthenticated);
    for (WeakReference<AuthenticationListener> weakListener : mListeners) {
      AuthenticationListener listener = weakListener.get();
      if (listener != null) {
        listener.onAuthentication(mIsAuthenticated);
      }
    }
  }

  public static void signIn() {
    if (mGamesSignInClient == null) {
      Log.e("Authenticator", "Trying to use uninitialized GamesSignInClient");
      mIsAuthenticated = false;
      nativeOnAuthentication(false, "", "");
      return;
    }
    mGamesSignInClient
        .signIn()
        .addOnCompleteListener(task -> onAuthentication(task, INVALID_CALLBACK));
  }

  /**
   * Without an initialized client, both native notifications are sent synchronously with false, so
   * the caller's callback handle is still answered.
   */
  public static void isAuthenticated(long callback) {
    if (mGamesSignInClient == null) {
      Log.e("Authenticator", "Trying to use uninitialized GamesSignInClient");
      mIsAuthenticated = false;
      nativeOnAuthentication(false, "", "");
      nativeOnIsAuthenticated(callback, mIsAuthenticated);
      return;
    }
    mGamesSignInClient
        .isAuthenticated()
        .addOnCompleteListener(task -> onAuthentication(task, callback));
  }

  private static native void nativeOnAuthentication(
      boolean isAuthenticated,
      String playerId,
      String displayName);
  private static native void nativeOnIsAuthenticated(long callback, boolean isAuthenticated);
}
