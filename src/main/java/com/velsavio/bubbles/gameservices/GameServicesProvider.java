/*
 * Forwards achievement and leaderboard requests from native code to Google Play Games clients.
 * maybeInitialize must run first: it builds both clients and registers the launcher that opens the
 * Play Games screens and calls nativeOnUIClosed when one returns. Each public action first needs
 * Authenticator's cached sign-in flag and a created client, or it returns without effect.
 * getLeaderboardScore is the exception and always answers its callback. Screen requests fetch an
 * intent asynchronously and queue the launch onto the Android UI context.
 */
package com.velsavio.bubbles.gameservices;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.velsavio.bubbles.authentication.Authenticator;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.ThreadingContext;

public class GameServicesProvider {
  private static AchievementsClient mAchievementsClient;
  private static LeaderboardsClient mLeaderboardsClient;
  private static boolean mActivityRegistered;
  /**
   * Set in the same block as the clients, so a show method that passes its client check also finds
   * the launcher set.
   */
  static ActivityResultLauncher<Intent> mUILauncher;

  /**
   * Every path calls nativeOnGetLeaderboardScore once with the given handle: false and 0 for any
   * failure, true and the raw score on success.
   */
  public static void getLeaderboardScore(
      String leaderboardId,
      int timeSpan,
      int collectionType,
      long callback) {
    if (!isConnected()) {
      nativeOnGetLeaderboardScore(callback, /* valid= */ false, /* score= */ 0);
      return;
    }

    if (mLeaderboardsClient == null) {
      Log.e("GameServicesProvider", "Trying to use uninitialized LeaderboardsClient");
      nativeOnGetLeaderboardScore(callback, /* valid= */ false, /* score= */ 0);
      return;
    }

    // Unsupported spans fall back to all time rather than failing; for example, a span of -1 is
    // queried as TIME_SPAN_ALL_TIME.
    if (timeSpan != LeaderboardVariant.TIME_SPAN_DAILY
        && timeSpan != LeaderboardVariant.TIME_SPAN_WEEKLY
        && timeSpan != LeaderboardVariant.TIME_SPAN_ALL_TIME) {
      Log.e("GameServicesProvider",
            "Unable to match time span to Android equivalent, defaulting to all time");
      timeSpan = LeaderboardVariant.TIME_SPAN_ALL_TIME;
    }
    // Public and friends are the only accepted collections; any other value is queried as public.
    if (collectionType != LeaderboardVariant.COLLECTION_PUBLIC
        && collectionType != LeaderboardVariant.COLLECTION_FRIENDS) {
      Log.e("GameServicesProvider",
            "Unable to match collection type to Android equivalent, defaulting to public");
      collectionType = LeaderboardVariant.COLLECTION_PUBLIC;
    }
    mLeaderboardsClient
        .loadCurrentPlayerLeaderboardScore(leaderboardId, timeSpan, collectionType)
        .addOnCompleteListener(task -> {
          // A failed task and a successful one with null data are both reported as invalid; in the
          // second case the logged exception is null.
          AnnotatedData<LeaderboardScore> score =
              (task.isSuccessful()) ? task.getResult() : null;
          if (score == null) {
            Log.e("GameServicesProvider",
                  "Failed attempt at fetching player score for leaderboard " + leaderboardId,
                  task.getException());
            nativeOnGetLeaderboardScore(callback, /* valid= */ false, /* score= */ 0);
            return;
          }
          // Even with a result, a missing score entry or data flagged invalid gives valid=false.
          if (score.get() == null || !score.get().isDataValid()) {
            nativeOnGetLeaderboardScore(callback, /* valid= */ false, /* score= */ 0);
            return;
          }
          nativeOnGetLeaderboardScore(
              callback, /* valid= */ true, score.get().getRawScore());
        });
  }

  /**
   * The increment's outcome is not observed, and calls made while signed out are dropped silently.
   */
  public static void incrementAchievement(String achievementId, int step) {
    if (!isConnected()) {
      return;
    }

    if (mAchievementsClient == null) {
      Log.e("GameServicesProvider", "Trying to use uninitialized AchievementsClient");
      return;
    }
    mAchievementsClient.increment(achievementId, step);
  }

  /**
   * Reads Authenticator's cached flag, so it reflects the last authentication result rather than a
   * live check.
   */
  public static boolean isConnected() {
    return Authenticator.isGooglePlayGamesAvailable();
  }

  /**
   * The activity must be a ComponentActivity or the cast throws, and AndroidX requires
   * registerForActivityResult before the activity is started, so this has to run early in its
   * lifecycle; later calls are ignored.
   */
  public static synchronized void maybeInitialize(Activity activity) {
    if (!mActivityRegistered) {
      mAchievementsClient = PlayGames.getAchievementsClient(activity);
      mLeaderboardsClient = PlayGames.getLeaderboardsClient(activity);
      // The callback ignores the returned result and only tells native code that the open Play
      // Games screen has closed.
      mUILauncher = ((ComponentActivity)activity)
                        .registerForActivityResult(
                      new ActivityResultContracts.StartActivityForResult(),
                      result -> nativeOnUIClosed());
      mActivityRegistered = true;
    }
  }

  public static void revealAchievement(String achievementId) {
    if (!isConnected()) {
      return;
    }

    if (mAchievementsClient == null) {
      Log.e("GameServicesProvider", "Trying to use uninitialized AchievementsClient");
      return;
    }
    mAchievementsClient.reveal(achievementId);
  }

  /**
   * Sets the step count directly, where incrementAchievement adds to it; like the other
   * achievement calls, it returns silently when signed out.
   */
  public static void setAchievementSteps(String achievementId, int steps) {
    if (!isConnected()) {
      return;
    }

    if (mAchievementsClient == null) {
      Log.e("GameServicesProvider", "Trying to use uninitialized AchievementsClient");
      return;
    }
    mAchievementsClient.setSteps(achievementId, steps);
  }

  public static void showAchievements() {
    if (!isConnected()) {
      return;
    }

    if (mAchievementsClient == null) {
      Log.e("GameServicesProvider", "Trying to use uninitialized AchievementsClient");
      return;
    }
      // The launch is queued only when the intent fetch succeeds, so a failed fetch opens nothing
      // and never triggers nativeOnUIClosed.
      mAchievementsClient
          .getAchievementsIntent()
          .addOnSuccessListener(
              intent
              -> Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
                   Intent mIntent = intent;

                   public void run() { mUILauncher.launch(mIntent); }
                 }));
  }

  public static void showLeaderboard(String leaderboardId) {
    if (!isConnected()) {
      return;
    }

    if (mLeaderboardsClient == null) {
      Log.e("GameServicesProvider", "Trying to use uninitialized LeaderboardsClient");
      return;
    }
      // Same flow as showAchievements, for the single leaderboard with this id.
      mLeaderboardsClient
          .getLeaderboardIntent(leaderboardId)
          .addOnSuccessListener(intent
                                -> Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
                                    Intent mIntent = intent;

                                    public void run() {
                                      mUILauncher.launch(mIntent);
                                    }
                                  }));
  }

  public static void showLeaderboards() {
    if (!isConnected()) {
      return;
    }

    if (mLeaderboardsClient == null) {
      Log.e("GameServicesProvider", "Trying to use uninitialized LeaderboardsClient");
      return;
    }
      // Same flow again, opening the list of all leaderboards.
      mLeaderboardsClient
          .getAllLeaderboardsIntent()
          .addOnSuccessListener(intent
                                -> Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
                                    Intent mIntent = intent;

                                    public void run() {
                                      mUILauncher.launch(mIntent);
                                    }
                                  }));
  }

  /**
   * Submitted without waiting for a result; the score goes in as an int but comes back as a long
   * in getLeaderboardScore.
   */
  public static void submitLeaderboardScore(String leaderboardId, int rawScore) {
    if (!isConnected()) {
      return;
    }

    if (mLeaderboardsClient == null) {
      Log.e("GameServicesProvider", "Trying to use uninitialized LeaderboardsClient");
      return;
    }
    mLeaderboardsClient.submitScore(leaderboardId, rawScore);
  }

  public static void unlockAchievement(String achievementId) {
    if (!isConnected()) {
      return;
    }

    if (mAchievementsClient == null) {
      Log.e("GameServicesProvider", "Trying to use uninitialized AchievementsClient");
      return;
    }
    mAchievementsClient.unlock(achievementId);
  }

  /**
   * The callback is the handle received by getLeaderboardScore, passed back unchanged.
   */
  private static native void nativeOnGetLeaderboardScore(long callback, boolean valid, long score);
  private static native void nativeOnUIClosed();
}
