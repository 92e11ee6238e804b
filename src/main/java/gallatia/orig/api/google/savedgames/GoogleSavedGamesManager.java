/*
 * Keeps one Google Play Games saved game, named by SAVE_NAME, in step with state pushed from
 * native code. Each JSON string passed to sendAllInformationToJava goes into a FIFO queue and is
 * handled only while no read or write is running. Its values are copied into static fields, built
 * into a local GameSnapShot and committed to the cloud, and each completion then drains the next
 * queued item. The special "delete" string instead deletes the save and switches the manager into
 * a delete mode. A read started by readSnapShotFromCloud polls on a Timer until a manager exists
 * and I/O is idle, loads the saved bytes and may seed local state, with a timeout that tells the
 * native side anyway. Two atomic flags, one for reads and one for writes, are the shared gate
 * across native calls, Timer threads and Task listeners.
 */
package gallatia.orig.api.google.savedgames;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import gallatia.orig.R_2;
import gallatia.orig.api.LevelMetaData;
import gallatia.orig.api.Segment;
import gallatia.orig.main.GallaTiaOriginal;
import gallatia.orig.outsource.notifications.Notifications;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.global_module.utils.NortarixTimeUtils;
import com.nortarix.global_module.utils.SharedPreferncesManager;
import com.nortarix.global_module.utils.Validator;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state is static, so native entry points, Timer tasks and Task listeners share it through
 * getInstance without holding a reference; onReadingFromCloudComplete is called by the read path
 * after a successful, uncancelled load.
 */
public class GoogleSavedGamesManager implements OnCloudOperationFinished {

    /**
     * A queued string equal to this, compared with contentEquals, is treated as a request to
     * delete the cloud save rather than parsed as JSON.
     */
    public static final String DELETE_ACCOUNT_DATA_STRING = "delete";

    /**
     * Preference key holding the last version code recorded by checkAppInstallType.
     */
    private static final String VERSION_CODE_KEY = "version_code";

    /**
     * Set to true in preferences after each successful cloud read.
     */
    private static final String HAS_READ_KEY = "has_read_from_cloud";

    /**
     * Delay before the read timeout tells the native side the read is over; it is passed through
     * secondsToMilliseconds when scheduled.
     */
    public static final int READ_FROM_CLOUD_TIME_OUT_SECONDS = 10;

    private static final String LOG_END = "**********************************************************************************";

    /**
     * Set by the constructor; the read poller waits for it, so a read requested before any manager
     * exists keeps ticking until one is built or the timeout cancels it.
     */
    public static boolean sHasInitiatedAll = false;

    public static final int INTERVAL_IO_CLOUD_SECONDS = 2;

    /**
     * Set by whichever comes first, a completed read or the timeout; the timeout task checks it so
     * the native side is not told twice for the same read.
     */
    public static final AtomicBoolean mHasFinishedFetchingCloudData = new AtomicBoolean(false);

    /**
     * Created on first use by getReadingFromCloudScheduler and reused for every later read
     * request.
     */
    private static Timer mReadingFromCloudScheduler;

    /**
     * Once a delete request arrives this is set to true, and nothing here resets it. From then on
     * snapshots are not taken, getGameSnapShotLocale returns a blank snapshot, and later
     * non-delete data is discarded.
     */
    public static boolean CLEAR_CLOUD_DATA = false;

    private static Timer mWritingFromCloudScheduler;

    /**
     * Returned to the native side in place of snapshot text when no valid cloud snapshot exists;
     * also the first field of the blank snapshot used in delete mode.
     */
    static final String INVALID_STRING = "Invalid";

    /**
     * True from the start of a load until its completion or failure listener runs; part of the
     * gate checked by noIOOperationToCloud.
     */
    public static final AtomicBoolean mNowReadingDataFromCloud = new AtomicBoolean(false);

    /**
     * True while a state string is being handled, written or deleted; every completion path of a
     * write or delete sets it back to false.
     */
    public static final AtomicBoolean mNowWritingDataToCloud = new AtomicBoolean(false);

    /**
     * Sentinel for both a missing saved version code and an unreadable app version code.
     */
    private static final int DOES_NOT_EXIST = -1;

    /**
     * Name of the single save slot opened for reads, writes and deletes.
     */
    private static final String SAVE_NAME = "save_game";

    /**
     * Reset to false at each read request and set by the timeout; once set, the poller stops and a
     * late load result is not applied.
     */
    private static final AtomicBoolean sReadTaskCancelled = new AtomicBoolean(false);

    private static GoogleSavedGamesManager sInstance;

    /**
     * Weak so the static manager does not keep a finished activity alive; getActivity refills it
     * from the main activity when it is cleared.
     */
    private static WeakReference<Activity> mActivity;

    /**
     * Static even though it is set through an instance method; getCloudSnapShotAsAString reads it
     * for the native side.
     */
    private static GameSnapShot mGameSnapShotFromCloud;

    /**
     * Holds raw state strings waiting for the cloud to become idle; the oldest is handled first,
     * one per completed operation.
     */
    private static final Queue<String> fifoQueue = new LinkedList<>();

    /**
     * Created on first use by getTimeOutWorker; carries the per-read timeout tasks.
     */
    private static Timer mTimeOutWorker;

    private static int sCoinsAmount;

    private static boolean sCanWatchVideo;

    private static int sFireBallAmount;

    private static int sBombsAmount;

    private static String sSegment;

    private static boolean sIsPremium;

    private static String sSupportId;

    private static String sInstallationDate;

    private static String sUserId;

    private static int sDailyBonusContinuityOfDays;

    private static int sDailyBonusTimeFromLastCollection;

    private static int sDailyRewardForMultiple;

    /**
     * Cumulative levels string made of "l"-prefixed entries like "12s3t400" (level, stars, top
     * score); getLocaleLevelsDataLastReported parses it into JSON.
     */
    private static String sLevelsDataAsString;

    /**
     * Level number to best entry, kept across calls so each new levels string is merged into
     * everything seen before.
     */
    private static Map<Integer, String> levelDataMap = new HashMap<>();

    /**
     * Split of the stored levels string, taken the first time a merge is needed; once it is set
     * and the map is non-empty, later merges use the map alone.
     */
    private static String[] existingLevelDataArray = null;

    /**
     * Snapshot built from the static fields before each upload; set to null when the built object
     * is invalid.
     */
    private GameSnapShot mGameSnapShotLocal;

    /**
     * Copy of the local snapshot taken just before each commit is started, used by the equality
     * check below.
     */
    private GameSnapShot mLastSnapShotUploadedToCloud;

    // Constructor
    // =======================================

    public GoogleSavedGamesManager(Activity activity) {
        // The static weak reference lets every later static call reach this activity through
        // getActivity.
        mActivity = new WeakReference<>(activity);
        sInstance = this;
        Log.i("nortarix_game_snapshot", String.format("%s\nCreating Google Saved Games client", LOG_END));
        // Set last, after the instance is registered, because the read poller starts loading as
        // soon as it sees this true.
        sHasInitiatedAll = true;
    }

    // Static Utility Methods
    // ===============================================


    private static String compareAndUpdateLevelData(String existingLevelData, String newLevelData) {
        // Keeps the best stars and the best top score independently: existing "3s2t150" and new
        // "3s1t200" give "3s2t200". A malformed entry throws from the extractors.
        int newStars, newTopScore, existingStars, existingTopScore;

        existingStars = extractStars(existingLevelData);
        existingTopScore = extractScore(existingLevelData);

        newStars = extractStars(newLevelData);
        newTopScore = extractScore(newLevelData);

        int maxStars = Math.max(newStars, existingStars);
        int maxTopScore = Math.max(newTopScore, existingTopScore);

        // The level number comes from the new entry; the only caller passes entries found under
        // the same map key, so both numbers match.
        return String.format("%ds%dt%d", extractLevelNumber(newLevelData), maxStars, maxTopScore);
    }


    static boolean isLegitJSONArray(JSONArray levelsJsonArray) {
        // Null or empty arrays return false, so takeASnapShotOfThisLocaleGame skips the merge when
        // there is no levels string.
        return levelsJsonArray != null && levelsJsonArray.length() != 0;
    }

    static boolean isValidByteArrayObject(byte[] data) {
        // Null or zero-length data counts as nothing to write or read.
        return data != null && data.length > 0;
    }


    private static int getSavedVersionCode() {
        // Returns DOES_NOT_EXIST when no version code has been saved yet, which
        // checkAppInstallType treats as a new install.
        return SharedPreferncesManager.getInt(VERSION_CODE_KEY, DOES_NOT_EXIST);
    }


    private static void setPremium(boolean isPremium) {
        // Called from handleIncomingData; the value is copied into the local snapshot by
        // takeASnapShotOfThisLocaleGame.
        sIsPremium = isPremium;
        Log.i("nortarix_game_snapshot", String.format("Java got from C++ is premium [%b]", sIsPremium));
    }

    public static void setSegment(String segment) {
        sSegment = segment;
        Log.i("nortarix_game_snapshot", String.format("Java got from C++ segment [%s]", sSegment));
    }

    private static void setSupportId(String supportId) {
        sSupportId = supportId;
        Log.i("nortarix_game_snapshot", String.format("Java got from C++ support id [%s]", sSupportId));
    }

    private static void setInstallationDate(String installationDate) {
        sInstallationDate = installationDate;
        Log.i("nortarix_game_snapshot", String.format("Java got from C++ installation date [%s]", sInstallationDate));
    }

    private static void setUserId(String userId) {
        sUserId = userId;
        Log.i("nortarix_game_snapshot", String.format("Java got from C++ user id [%s]", sUserId));
    }

    private static String getSupportId() {
        return sSupportId;
    }

    private static String getInstallationDate() {
        return sInstallationDate;
    }

    private static String getUserId() {
        return sUserId;
    }

    public static String getCloudSnapShotAsAString() {
        String snapShotStringToReturn;

        // Without a manager there is no cloud snapshot to report, so the sentinel is returned.
        if (getInstance() == null) {
            return INVALID_STRING;
        }

        // Only a present, valid snapshot with non-empty text is returned; every other case falls
        // through to INVALID_STRING.
        if (getGameSnapShotFromCloud() != null && getGameSnapShotFromCloud().isValid()) {
            snapShotStringToReturn = getGameSnapShotFromCloud().toString();

            if (!TextUtils.isEmpty(snapShotStringToReturn)) {
                Log.i("nortarix_game_snapshot", String.format("JAVA got a request to send C++ Cloud snap shot. It looks like this [%s]", snapShotStringToReturn));
                return snapShotStringToReturn;
            }
        }

        return INVALID_STRING;
    }

    static Activity getCurrentActivity() {
        return getActivity();
    }

    public static Timer getReadingFromCloudScheduler() {
        // java.util.Timer runs all its tasks on one background thread, so poll ticks for different
        // reads never overlap.
        return Validator.isNull(mReadingFromCloudScheduler) ? mReadingFromCloudScheduler = new Timer() : mReadingFromCloudScheduler;
    }

    private static int getBombAmount() {
        return sBombsAmount;
    }

    private static String getSegment() {
        return sSegment;
    }

    public static void copyUserIdToClipBoard() {
        // Does nothing without an activity, since the clipboard service is obtained from it.
        if (getActivity() != null) {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // The copied text is the id returned by the native getCostumerSupportIdFromCpp, under
            // a fixed clip label.
            ClipData clip = ClipData.newPlainText("label", getUniqueUserId());
            clipboard.setPrimaryClip(clip);
        }
    }

    private static GameSnapShot getGameSnapShotFromCloud() {
        return mGameSnapShotFromCloud;
    }

    private static void finishCloudDeletion(boolean success) {
        Log.i("nortarix_game_snapshot", String.format("Cloud data deletion finished with success = %b", success));
        // The write flag is cleared before the native callback runs, so a sendAllInformationToJava
        // made from that callback is handled at once rather than queued.
        mNowWritingDataToCloud.set(false);
        onCloudDataDeleted(success);
        inspectQueue();
    }

    private static void runWriteCloud() {
        // In delete mode every write request becomes another delete attempt.
        if (CLEAR_CLOUD_DATA){
            getInstance().deleteCloudSnapshot();
            return;
        }

        // Order matters: the local snapshot is rebuilt from the static fields first, then
        // serialized and uploaded.
        getInstance().takeASnapShotOfThisLocaleGame();
        getInstance().writeLocaleSnapShotToCloud();
    }

    private static void handleIncomingData(String inboxData) {
        // Raised before parsing so that concurrent sendAllInformationToJava calls queue their data
        // instead of starting a second write.
        mNowWritingDataToCloud.set(true);
        if (DELETE_ACCOUNT_DATA_STRING.contentEquals(inboxData)) {
            Log.i("nortarix_game_snapshot", "Need to delete data");
            //Delete all data
            fifoQueue.clear();
            // Pending states are dropped so that none is uploaded after the delete; the flag is
            // lowered here and raised again by deleteCloudSnapshot.
            mNowWritingDataToCloud.set(false);
            CLEAR_CLOUD_DATA = true;
            // With no manager there is no cloud access, and the delete is reported to the native
            // side as successful.
            if (getInstance() == null) {
                Log.i("nortarix_game_snapshot", "User not authenticated to Play Games, can't delete cloud save");
                finishCloudDeletion(true);
                return;
            }
            runWriteCloud();
        } else if (!CLEAR_CLOUD_DATA && getInstance() != null) {
            Log.i("nortarix_game_snapshot", String.format("%s\n%s got a string from C++ representing all data - [%s]", LOG_END, getClassName(), inboxData));
            try {
                JSONObject jsonObject = new JSONObject(inboxData);

                setPremium(jsonObject.optBoolean(GameSnapShot.JSON_KEY_IS_PREMIUM, false));
                setSegment(jsonObject.optString(GameSnapShot.JSON_KEY_SEGMENT, Segment.NO_STATE.name()));
                // Support id, levels and user id replace stored values only when present and
                // non-empty, so a partial payload keeps the earlier ones. The installation date is
                // always replaced, with "" when missing.
                if (!(TextUtils.isEmpty(jsonObject.optString(GameSnapShot.JSON_KEY_SUPPORT_ID, ""))))
                    setSupportId(jsonObject.getString(GameSnapShot.JSON_KEY_SUPPORT_ID));
                setFireBallAmount(jsonObject.getInt(GameSnapShot.JSON_KEY_FIREBALL_AMOUNT));
                setBombAmount(jsonObject.getInt(GameSnapShot.JSON_KEY_BOMB_AMOUNT));
                if (!(TextUtils.isEmpty(jsonObject.optString(GameSnapShot.JSON_KEY_LEVELS_DATA, ""))))
                    notifyLevelsDataAsString(jsonObject.optString(GameSnapShot.JSON_KEY_LEVELS_DATA, ""));
                setCoinsAmount(jsonObject.optInt(GameSnapShot.JSON_KEY_COINS_AMOUNT, 0));
                setInstallationDate(jsonObject.optString(GameSnapShot.JSON_KEY_INSTALLATION_DATE, ""));
                if (!(TextUtils.isEmpty(jsonObject.optString(GameSnapShot.JSON_KEY_USER_ID, ""))))
                    setUserId(jsonObject.optString(GameSnapShot.JSON_KEY_USER_ID, ""));
                // Runs synchronously until the asynchronous open; the write flag stays raised
                // until one of the write completion paths clears it.
                runWriteCloud();
            } catch (JSONException e) {
                Log.i("nortarix_game_snapshot", "ERROR while extracting  data");
                // Only the write flag is lowered here; the values set before the failure stay in
                // the static fields.
                mNowWritingDataToCloud.set(false);
            }
        } else {
            // Reached in delete mode or without a manager: this item and everything queued behind
            // it is discarded.
            fifoQueue.clear();
            mNowWritingDataToCloud.set(false);
        }
    }

    static String getManagerSnapShotDescription(GoogleSavedGamesManager googleSavedGamesManager) {
        return googleSavedGamesManager.getSnapShotDescription();
    }

    private boolean isLastSnapShotUploadedToCloudSameAsCurrentGameState() {
        // True only when both snapshots exist and GameSnapShot.equals matches; the comparison is
        // against the copy stored as each upload is started.
        return getGameSnapShotLocale() != null && mLastSnapShotUploadedToCloud != null && mLastSnapShotUploadedToCloud.equals(getGameSnapShotLocale());
    }

    private static boolean isNothingToDeleteError(Exception exception) {
        // Decides whether a failed delete still counts as success. Only an ApiException carrying
        // one of a fixed set of status codes does. Any other exception, such as the
        // IllegalStateException thrown on a conflict, counts as failure.
        if (!(exception instanceof ApiException)) {
            return false;
        }
        int statusCode = ((ApiException) exception).getStatusCode();
        return statusCode == 2
                || statusCode == 3
                || statusCode == 4
                || statusCode == 5
                || statusCode == 17
                || statusCode == 26570;
    }

    private void deleteCloudSnapshot() {
        // Raised here as well because this is the step that owns the asynchronous delete until
        // finishCloudDeletion clears the flag.
        mNowWritingDataToCloud.set(true);
        SnapshotsClient snapshotsClient = getSnapshotsClient();
        // With no activity there is no client, so the delete is reported as failed and left for a
        // later request.
        if (snapshotsClient == null) {
            Log.i("nortarix_game_snapshot", "No snapshots client available, erroring out to force a manual retry");
            finishCloudDeletion(false);
            return;
        }
        Log.i("nortarix_game_snapshot", "Opening Google save game to delete " + SAVE_NAME);
        // The open creates the save if it is missing and uses the same conflict policy value, 4,
        // as reads and writes. continueWithTask chains the delete onto it, so the listeners below
        // cover both steps.
        snapshotsClient.open(SAVE_NAME, true, 4).continueWithTask(deleteTask -> {
            if (deleteTask.isSuccessful()) {
                // Only proceed if the open operation was successful
                SnapshotsClient.DataOrConflict<Snapshot> dataOrConflict = deleteTask.getResult();
                // getData is null when the open returned a conflict instead of data.
                Snapshot snapshot = dataOrConflict != null ? dataOrConflict.getData() : null;

                if (snapshot == null) {
                    Log.i("nortarix_game_snapshot", "Snapshot unavailable due to conflicting saves, erroring out to force a manual retry");
                    throw new IllegalStateException();
                }

                // The chained task completes with the delete result, so success here means the
                // save's metadata was deleted.
                return snapshotsClient.delete(snapshot.getMetadata());
            } else {
                Log.i("nortarix_game_snapshot", "Opening the snapshot failed, checking if there is anything to delete and forcing a manual retry if so");
                Exception exception = deleteTask.getException();
                if (exception != null) {
                    // Rethrown so the failure listener can run the status code check in
                    // isNothingToDeleteError.
                    throw exception;
                } else {
                    throw new IllegalStateException();
                }
            }
        }).addOnSuccessListener(aVoid -> {
            // Successfully deleted
            finishCloudDeletion(true);
        }).addOnFailureListener(deleteException -> finishCloudDeletion(isNothingToDeleteError(deleteException)))
                .addOnCanceledListener(() -> finishCloudDeletion(false));
    }

    public static boolean noIOOperationToCloud() {
        // True only when neither a read nor a write or delete is in progress.
        return !mNowReadingDataFromCloud.get() && !mNowWritingDataToCloud.get();
    }

    public static boolean isFaceBookActive() {
        // The remote config lookup is keyed by the native support id.
        return RemoteConfigManger.getInstance().isFaceBookActive(getUniqueUserId());
    }

    private static void internalCloudReadExecution() {
        Log.i("nortarix_game_snapshot", "Starting task of requesting information from Google cloud...");
        try {
            // Raised before loading so that writers and the poller see I/O in progress for the
            // whole load.
            mNowReadingDataFromCloud.set(true);
            Task<byte[]> task = loadSnapShot();

            // A null task means there was no activity and therefore no client; the flag is lowered
            // at once.
            if (Validator.isNotNull(task)) {
                task.addOnCompleteListener(new OnCompleteListener<byte[]>() {
                    @Override
                    public void onComplete(@NonNull Task<byte[]> task) {
                        // Cleared whatever the outcome, before the result is applied, so the
                        // completion path below sees an idle read.
                        mNowReadingDataFromCloud.set(false);
                        if (task.isSuccessful()) {
                            // Skipped once the timeout has fired; the native side was already
                            // told, and the late result is not stored.
                            if (!getReadTaskCancelled().get()) {
                                getInstance().constructCloudSnapShot(task);
                                getInstance().onReadingFromCloudComplete();
                            }
                        } else {
                            Log.i("nortarix_game_snapshot", String.format("Could not retrieve data from Google cloud. Reason is [%s]", getResultMessageFromTask(task)));
                        }
                        // Drains the queue only if no write started in the meantime; a running
                        // write drains it on its own completion.
                        if (noIOOperationToCloud()) {
                            inspectQueue();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // On failure both this listener and the completion listener run; each
                        // lowers the same flag, so the repeat has no further effect.
                        mNowReadingDataFromCloud.set(false);
                        Log.i("nortarix_game_snapshot", String.format("Load snap shot task was failed. Reason is [%s]", e.getMessage()));
                    }
                });
            } else {
                Log.i("nortarix_game_snapshot", "Load snap shot task was failed. Reason is result not valid");
                mNowReadingDataFromCloud.set(false);
            }
        } catch (NullPointerException e) {
            Log.i("nortarix_game_snapshot", String.format("Load snap shot task was failed. Exception is %s", e.getMessage()));
            mNowReadingDataFromCloud.set(false);
        }
    }

    private void setGameSnapShotFromCloud(GameSnapShot gameSnapShotFromCloud) {
        // Writes the static field, so every manager instance sees the same cloud snapshot.
        mGameSnapShotFromCloud = gameSnapShotFromCloud;
    }

    public static void onLoadUserLevelsFromServerInitiatedFromCpp() {
        getInstance();
    }

    public static void onLoadUserLevelsFromServerFinishedFromCpp() {
        GoogleSavedGamesManager instance = getInstance();
        if (instance == null) {
            return;
        }
        // Lowers only the read flag, letting the poller and queued writes proceed; the call is
        // ignored when no manager exists.
        mNowReadingDataFromCloud.set(false);
    }

    // Methods
    // =================================

    public static void removeJavaValues() {
        // Passes the current activity, which may be null, to the preference manager's clear call.
        SharedPreferncesManager.clearAndDestroyAllValues(null, getActivity());
    }

    private static int getFireBallAmount() {
        return sFireBallAmount;
    }

    public static void notifyJavaDailyBonusTimeOfLastCollectionInSeconds(int timeFromLastCollectionInSeconds) {
        GoogleSavedGamesManager instance = getInstance();
        if (instance == null) {
            return;
        }
        // Stored only when a manager exists; otherwise the value is dropped and the getter keeps
        // its previous value.
        sDailyBonusTimeFromLastCollection = timeFromLastCollectionInSeconds;
    }

    public static void notifyJavaDailyBonusContinuityOfDays(int continuityOfDays) {
        GoogleSavedGamesManager instance = getInstance();
        if (instance == null) {
            return;
        }
        sDailyBonusContinuityOfDays = continuityOfDays;
    }

    public static void notifyJavaDailyBonusCanWatchVideo(boolean canWatchVideo) {
        // Unlike the other daily bonus setters, this one stores the value even without a manager.
        sCanWatchVideo = canWatchVideo;
    }

    public static void readSnapShotFromCloud() {
        // Everything below runs on the UI thread. Without a valid activity nothing is scheduled,
        // the timeout included.
        Runnable readRunnable = new Runnable() {
            @Override
            public void run() {
                Log.i("nortarix_game_snapshot", "In Java Google saved game manager got an instruction to read from cloud");
                // Reset here so that a timeout from an earlier read does not stop this one.
                getReadTaskCancelled().set(false);
                // If the load finishes first, onReadingFromCloudComplete sets
                // mHasFinishedFetchingCloudData and this task returns early. Otherwise, after the
                // timeout it notifies the native side and sets the cancel flag. That flag stops
                // the poller, or makes a late load result be ignored.
                getTimeOutWorker().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (mHasFinishedFetchingCloudData.get()) {
                            return;
                        }
                        // Set before notifying so that a load completing at the same moment does
                        // not count the read as unfinished.
                        mHasFinishedFetchingCloudData.set(true);
                        notifyCPPFinishedReadingFromCloud();
                        getReadTaskCancelled().set(true);
                    }
                }, NortarixTimeUtils.secondsToMilliseconds(READ_FROM_CLOUD_TIME_OUT_SECONDS));
                // Polls every 500 ms, starting at once, until the manager exists and no other cloud
                // I/O is running. The read is then started once and this task cancelled; a read
                // cancelled by the timeout cancels it too. The Timer stays usable for the next read.
                getReadingFromCloudScheduler().scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        if (getReadTaskCancelled().get()) {
                            cancel();
                            return;
                        }
                        if (sHasInitiatedAll && !getReadTaskCancelled().get() && noIOOperationToCloud()) {
                            cancel();
                            Logger.logmsg("nortarix_game_snapshot", "In Java, reading from the cloud scheduler tick. Finished initialize Firebase, cocos, sign in to Google, and authentication in Google Play games.");
                            // Runs on the Timer thread; the load's listeners later run wherever
                            // the Tasks API delivers them.
                            internalCloudReadExecution();
                        } else {
                            Logger.logmsg("nortarix_game_snapshot", "In Java, reading from the cloud scheduler tick. still did not initialize Firebase, cocos, sign in to Google, and authentication in Google Play games.");
                        }
                    }
                }, 0L, 500L);
            }
        };

        // The UI thread is reached through the activity, so the check guards the runOnUiThread
        // call.
        if (Validator.activityIsValid(getActivity())) {
            getActivity().runOnUiThread(readRunnable);
        }
    }

    public static void closeApp() {
        // Notifications are cleared before the activity returned by getActivity is finished.
        Notifications.clearAll();
        getActivity().finish();
    }

    /**
     * This getter and the next three return values pushed from the native side; each holds 0 or
     * false until first set.
     */
    public static int getDailyBonusContinuityOfDays() {
        return sDailyBonusContinuityOfDays;
    }

    public static int getDailyRewardForMultiple() {
        return sDailyRewardForMultiple;
    }

    public static int getDailyBonusTimeFromLastCollection() {
        return sDailyBonusTimeFromLastCollection;
    }

    public static boolean getCanWatchVideo() {
        return sCanWatchVideo;
    }

    private boolean getIsPremium() {
        return sIsPremium;
    }

    static void writeSnapshotFor(GoogleSavedGamesManager googleSavedGamesManager, Snapshot resultSnapshot, byte[] bytesToWrite, Bitmap bmp, String description, int progressValue) {
        // Lets the open listener in writeLocaleSnapShotToCloud call the private writeSnapshot on
        // this manager.
        googleSavedGamesManager.writeSnapshot(resultSnapshot, bytesToWrite, bmp, description, progressValue);
    }

    private static String getResultMessageFromTask(Task<byte[]> task) {
        // Falls back to "Unknown" when there is no task or the task carries no exception.
        return task != null && task.getException() != null ? task.getException().toString() : "Unknown";
    }

    private static AppInstallType checkAppInstallType() {
        // With no activity or package info the current code is DOES_NOT_EXIST, and it is compared
        // as is.
        int currentVersionCode = getAppVersionCode();
        int savedVersionCode = getSavedVersionCode();

        // No saved code means a first launch: the current code is stored and NEW_INSTALL returned.
        if (savedVersionCode == DOES_NOT_EXIST) {
            saveVersionCode(currentVersionCode);
            return AppInstallType.NEW_INSTALL;
        }

        // A saved 11 and a current 12 store 12 and give UPDATE. Equal codes, or a current code
        // lower than the saved one, give REGULAR_LAUNCH and store nothing.
        if (currentVersionCode > savedVersionCode) {
            saveVersionCode(currentVersionCode);
            return AppInstallType.UPDATE;
        } else {
            return AppInstallType.REGULAR_LAUNCH;
        }
    }

    private static int getAppVersionCode() {
        PackageInfo packageInfo;
        // Stays DOES_NOT_EXIST when the activity, package manager, package name or package info is
        // missing, and when any exception is thrown.
        int versionCode = DOES_NOT_EXIST;

        try {
            final Activity activity = getActivity();
            if (Validator.activityIsValid(activity)) {
                final PackageManager packageManager = activity.getPackageManager();
                if (Validator.isNotNull(packageManager)) {
                    final String packageName = activity.getPackageName();
                    if (Validator.stringIsNotEmpty(packageName)) {
                        packageInfo = packageManager.getPackageInfo(packageName, 0);
                        if (Validator.isNotNull(packageInfo)) {
                            // Uses the int versionCode field of PackageInfo.
                            versionCode = packageInfo.versionCode;
                        }
                    }
                }
            }
        } catch (Exception e) {
            versionCode = DOES_NOT_EXIST;
        }
        return versionCode;
    }

    private static void inspectQueue() {
        // Only one queued item is handled per call. Each write or delete completion calls this
        // again, so the queue drains one item per cloud operation. Read completions call it too
        // when no other cloud I/O is running.
        if (!fifoQueue.isEmpty()) {
            handleIncomingData(fifoQueue.remove());
        }
    }

    /**
     * Reads the digits before the first 's', so "12s3t400" gives 12. With no 's', indexOf returns
     * -1 and substring throws StringIndexOutOfBoundsException.
     */
    private static int extractLevelNumber(String levelData) {
        int startIndex = 0;
        int endIndex = levelData.indexOf('s'); // Assuming 's' is the delimiter after the level number
        return Integer.parseInt(levelData.substring(startIndex, endIndex));
    }

    private static int extractScore(String levelData) {
        // Anchored at the end, so "12s3t400" gives 400; the pattern is compiled again on each
        // call.
        Pattern pattern = Pattern.compile("t(\\d+)$"); // Match 't' followed by digits at the end of the string
        Matcher matcher = pattern.matcher(levelData);
        if (matcher.find()) {
            return Integer.parseInt(matcher.group(1)); // Capture and return the score
        }
        throw new IllegalArgumentException("Invalid levelData format: " + levelData);
    }

    private static int extractStars(String levelData) {
        // The first 's'-digits-'t' run is used, so "12s3t400" gives 3.
        Pattern pattern = Pattern.compile("s(\\d+)t"); // Match 's' followed by digits and 't'
        Matcher matcher = pattern.matcher(levelData);
        if (matcher.find()) {
            return Integer.parseInt(matcher.group(1)); // Capture and return the star count
        }
        throw new IllegalArgumentException("Invalid levelData format: " + levelData);
    }

    // Cocos Communication
    // ==============================================

    public static void notifyLevelsDataAsString(String levelsDataAsString) {
        Log.i("nortarix_game_snapshot", String.format("JAVA got from C++ START levels string [%s]",levelsDataAsString));

        // "l1s3t100l2s1t50" splits into "", "1s3t100" and "2s1t50"; the empty leading piece is
        // skipped below.
        String[] arrayFromCPlusPlus = levelsDataAsString.split("l"); // array nodes from cpp;
        if (sLevelsDataAsString == null || sLevelsDataAsString.isEmpty())  // Java has no levels string yet, so just take the cpp data
            sLevelsDataAsString = levelsDataAsString;
        else {
            if (existingLevelDataArray == null || levelDataMap.isEmpty()) {  //fix missing data with no data at levelDataMap
                // split the local levels string once and fill the map before comparing with the new data
                existingLevelDataArray = sLevelsDataAsString.split("l");

                for (String existingLevelData : existingLevelDataArray) {
                    if (!existingLevelData.isEmpty()) {
                        int levelNumber = extractLevelNumber(existingLevelData);
                        levelDataMap.put(levelNumber, existingLevelData);
                    }
                }
            }

            // compare and update existing data with new data, save max values for stars and topScore
            for (String newLevelData : arrayFromCPlusPlus) {
                if (!newLevelData.isEmpty()) {
                    int levelNumber = extractLevelNumber(newLevelData);
                    // With 1 mapped to "1s3t100", a new "1s2t150" becomes "1s3t150"; a level not
                    // yet in the map, such as "4s1t20", is added as it is.
                    if (levelDataMap.containsKey(levelNumber)) {   //level exists need to compare
                        String existingLevelData = levelDataMap.get(levelNumber);
                        String updatedLevelData = compareAndUpdateLevelData(existingLevelData, newLevelData);
                        levelDataMap.put(levelNumber, updatedLevelData);
                    } else { // level does not exist yet, just add it
                        levelDataMap.put(levelNumber, newLevelData);
                    }
                }
            }

            //let's prepare java levelDataString
            StringBuilder builder = new StringBuilder();
            // Entries come out in HashMap iteration order, which the code does not sort; each gets
            // an "l" prefix, giving the input's shape, e.g. "l1s3t150l2s1t50".
            for (Map.Entry<Integer,String> entry : levelDataMap.entrySet()){
                builder.append("l").append(entry.getValue());
            }
            String prepared_level_string = builder.toString();
            Log.i("nortarix_game_snapshot", String.format("JAVA got from C++ END levels string [%s]",prepared_level_string));

            // Replacing the string makes the merged result what the next snapshot parses.
            sLevelsDataAsString = prepared_level_string;
        }
    }


    public static void notifyJavaDailyBonusDailyRewardForMultiple(int dailyBonusDailyMultipleReward) {

        GoogleSavedGamesManager instance = getInstance();
        if (instance == null) {
            return;
        }
        // Stored only when a manager exists.
        sDailyRewardForMultiple = dailyBonusDailyMultipleReward;
    }



    private static void updateCoinsOnCloud(int coinsDifference) {
        Log.i("nortarix_game_snapshot", String.format("JAVA got a call to update coins with difference of [%d]", coinsDifference));
        // Changes only the local snapshot, e.g. 120 coins and a difference of -20 leave 100.
        // sCoinsAmount is untouched, and takeASnapShotOfThisLocaleGame later sets coins from
        // sCoinsAmount.
        GameSnapShot localGameSnapShot = getInstance().getGameSnapShotLocale();

        // Without a local snapshot the difference is logged and dropped.
        if (localGameSnapShot != null) {
            int totalCoins = localGameSnapShot.getCoinsAmount() + coinsDifference;
            Log.i("nortarix_game_snapshot", String.format("Updating total amount of coins to [%d]", totalCoins));
            localGameSnapShot.setCoinsAmount(totalCoins);
        } else {
            Log.i("nortarix_game_snapshot", "Unfortunately the local game snap shot object is null. Can't update");
        }
    }

    private void updateCoinsOnCocos(@NonNull GameSnapShot snapShotMadeByJava) {
        // Hands the snapshot's coin count to the native side.
        notifyCPPCoinsUpdated(snapShotMadeByJava.getCoinsAmount());
    }

    private void setGameSnapShotLocal(GameSnapShot gameSnapShotLocal) {
        mGameSnapShotLocal = gameSnapShotLocal;
    }

    private static void saveVersionCode(int versionCode) {
        // Overwrites the stored code; only the new-install and update paths call this.
        SharedPreferncesManager.setInt(VERSION_CODE_KEY, versionCode);
    }

    private static void setCoinsAmount(int coinsAmount) {
        sCoinsAmount = coinsAmount;
        // Called from parsed state and from onReadingFromCloudComplete, so the next snapshot
        // carries this value.
        Log.i("nortarix_game_snapshot", String.format("Java got from C++ coins amount [%d]", sCoinsAmount));
    }

    private int getCoinsAmount() {
        return sCoinsAmount;
    }

    @Nullable
    static Task<byte[]> loadSnapShot() {
        SnapshotsClient snapshotsClient = getSnapshotsClient();
        if (snapshotsClient != null) {
            // Opens the same slot as writes, creating it if missing, and maps the open result to
            // the saved bytes.
            return snapshotsClient.open(SAVE_NAME, true, 4)
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                        }
                    }).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
                        @Override
                        public byte[] then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                            // If the open failed, getResult throws, which fails the continued
                            // task; a conflict gives null data and therefore null bytes.
                            Snapshot snapshot = task.getResult().getData();

                            try {
                                return snapshot != null
                                        ? snapshot.getSnapshotContents().readFully() : null;

                            } catch (IOException e) {
                                // A read error yields null, which constructCloudSnapShot reports
                                // as no data received.
                                return null;
                            } finally {
                                if (snapshot != null) {
                                    // An opened snapshot is released without writing on every
                                    // path, including after an IOException.
                                    snapshotsClient.discardAndClose(snapshot);
                                }
                            }
                        }
                    }).addOnCompleteListener(new OnCompleteListener<byte[]>() {
                        @Override
                        public void onComplete(@NonNull Task<byte[]> task) {

                        }
                    });
        }
        // Null when there is no activity; internalCloudReadExecution treats null as a failed load.
        return null;
    }

    /**
     * Native callback receiving the delete result from finishCloudDeletion.
     */
    public static native void onCloudDataDeleted(boolean processResult);

    public static void sendAllInformationToJava(String allInformationForJava) {
        // Empty strings are neither queued nor processed.
        if (TextUtils.isEmpty(allInformationForJava)) {
            Log.i("nortarix_game_snapshot", String.format("%s%s got a string from C++ representing all data but its empty", LOG_END, getClassName()));
            return;
        }

        // Always enqueued first, so when the cloud is idle the head is taken, which is an older
        // item if any remain; otherwise this one waits for a completion to drain it.
        fifoQueue.add(allInformationForJava);
        if (noIOOperationToCloud()) {
            handleIncomingData(fifoQueue.remove());

        } else {
            Log.i("nortarix_game_snapshot", String.format("%s%s noIOOperationToCloud = false", LOG_END, getClassName()));
        }
    }

    public static void setFireBallAmount(int fireBallAmount) {
        sFireBallAmount = fireBallAmount;
        Log.i("nortarix_game_snapshot", String.format("Java got from C++ fireball amount [%d]", fireBallAmount));
    }

    private static void setBombAmount(int bombAmount) {
        sBombsAmount = bombAmount;
        Log.i("nortarix_game_snapshot", String.format("Java got from C++ bomb amount [%d]", bombAmount));
    }

    // Class Methods
    // ==============================================

    @NonNull
    private static String getClassName() {
        // Used as a prefix in log messages.
        return GoogleSavedGamesManager.class.getSimpleName();
    }

    @Nullable
    private static Activity getActivity() {
        // When the weak reference has been cleared, the main activity's static instance is used
        // and cached; null is returned only when that is not valid either.
        if (!Validator.weakReferenceIsValid(mActivity)) {
            GallaTiaOriginal currentActivity = GallaTiaOriginal._activity;
            if (!Validator.activityIsValid(currentActivity)) {
                return null;
            }
            mActivity = new WeakReference<>(currentActivity);
        }

        return mActivity.get();
    }

    public static boolean isActiveInFireBase() {
        // Reads a remote config switch; nothing in this class checks it before reading or writing.
        return RemoteConfigManger.getInstance().isGoogleSavedGamesActive();
    }

    @Nullable
    private static SnapshotsClient getSnapshotsClient() {
        // A fresh client is requested on each call from the current activity; each operation
        // fetches its own.
        if (getActivity() != null) {
            return PlayGames.getSnapshotsClient(getActivity());
        } else {
            return null;
        }

    }

    private Segment getSegmentFromString(String segmentAsString) {
        // Maps the stored segment name to the enum and returns null for any unknown name. On the
        // handleIncomingData path the name is always set first, defaulting to "NO_STATE".
        switch (segmentAsString) {
            case "ORG_LT":
                return Segment.ORG_LT;
            case "ORG_HT":
                return Segment.ORG_HT;
            case "ROI":
                return Segment.ROI;
            case "CPI":
                return Segment.CPI;
            case "HYB":
                return Segment.HYB;
            case "NO_STATE":
                return Segment.NO_STATE;
            default:
                return null;
        }
    }

    public static String getUniqueUserId() {
        // The id comes from native code on every call and is not cached.
        return getCostumerSupportIdFromCpp();
    }

    public static Timer getTimeOutWorker() {
        // Created on first use; every read request schedules its timeout task on this one Timer.
        return Validator.isNull(mTimeOutWorker) ? mTimeOutWorker = new Timer() : mTimeOutWorker;
    }

    // Singleton Implementation
    // =======================================

    static GoogleSavedGamesManager getInstance() {
        // Returns the most recently constructed manager, or null before the first one.
        return sInstance;
    }

    private int getBombJoltAmount() {
        return 0;
    }

    private int getColorJoltAmount() {
        return 0;
    }

    static AtomicBoolean getReadTaskCancelled() {
        // Shared by the timeout task, the poller and the load completion listener.
        return sReadTaskCancelled;
    }

    static void runQueueInspection() {
        // Entry to inspectQueue for the listener code below.
        inspectQueue();
    }

    static void setLastSnapShotUploadedToCloud(GoogleSavedGamesManager googleSavedGamesManager, GameSnapShot gameSnapShot) {
        // Used by the open listener to store the snapshot copy before writeSnapshotFor runs.
        googleSavedGamesManager.mLastSnapShotUploadedToCloud = gameSnapShot;
    }

    /**
     * Implemented in native code; supplies the support id used for the clipboard and the remote
     * config lookups.
     */
    public static native String getCostumerSupportIdFromCpp();

    public static native void notifyCPPFinishedReadingFromCloud();

    public static native void notifyCPPCoinsUpdated(int coinsAmount);

    private String getSnapShotDescription() {
        // Fixed text written as the save's metadata description on every commit.
        return "Testing the implementation";
    }

    void writeLocaleSnapShotToCloud() {
        // Raised again here; it stays raised until a completion or early-exit path below lowers it
        // and drains the queue.
        mNowWritingDataToCloud.set(true);
        Log.i("nortarix_game_snapshot", "Got a call to write game snap shot to the cloud looks like this");
        byte[] localGameSnapShotAsByteArray = null;
        // A null local snapshot, for example after takeASnapShotOfThisLocaleGame found it invalid,
        // leaves the bytes null and ends the write below.
        if (getGameSnapShotLocale() != null) {
            localGameSnapShotAsByteArray = getGameSnapShotLocale().toByteArray();
        }

        if (isValidByteArrayObject(localGameSnapShotAsByteArray)) {
            SnapshotsClient snapshotsClient = getSnapshotsClient();
            if (snapshotsClient != null) {
                // The same open call as reads and deletes; the write goes ahead only when the
                // result holds data rather than a conflict.
                Task<SnapshotsClient.DataOrConflict<Snapshot>> openTask = snapshotsClient.open(SAVE_NAME, true, 4);
                final byte[] finalLocalGameSnapShotAsByteArray = localGameSnapShotAsByteArray;
                Log.i("nortarix_game_snapshot", "Starting to open Google save game client");
                openTask.addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                    @Override
                    public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                        Log.i("nortarix_game_snapshot", "Completed opening Google save game client");
                        if (task.isSuccessful()) {
                            Log.i("nortarix_game_snapshot", "Opened Google save game successfully");
                            SnapshotsClient.DataOrConflict<Snapshot> snapshotDataOrConflict = task.getResult();
                            if (snapshotDataOrConflict != null) {
                                Snapshot resultSnapshot = snapshotDataOrConflict.getData();
                                byte[] bytesToWrite = finalLocalGameSnapShotAsByteArray;
                                Context context = getCurrentActivity();
                                // The launcher icon serves as cover image; it is null without a
                                // context, and writeSnapshot then builds metadata without one.
                                Bitmap bmp = context != null ? BitmapFactory.decodeResource(context.getResources(), R_2.drawable.ic_launcher) : null;
                                String description = getManagerSnapShotDescription(GoogleSavedGamesManager.this);
                                if (resultSnapshot != null) {
                                    Log.i("nortarix_game_snapshot", "Snap shot from result looks ok. Calling to upload to cloud");
                                    // A copy of the local snapshot is recorded as uploaded before
                                    // the commit starts, so it reflects the attempt even if the
                                    // commit later fails.
                                    setLastSnapShotUploadedToCloud(GoogleSavedGamesManager.this, new GameSnapShot(getGameSnapShotLocale()));
                                    // Progress is the number of level entries: 12 levels give 12,
                                    // and none give 0.
                                    int progressValue = getGameSnapShotLocale().getLevelsData() != null ? getGameSnapShotLocale().getLevelsData().size() : 0;
                                    writeSnapshotFor(GoogleSavedGamesManager.this, resultSnapshot, bytesToWrite, bmp, description, progressValue);
                                } else {
                                    // Each early exit lowers the flag and drains the queue so the
                                    // next queued state still gets its turn.
                                    mNowWritingDataToCloud.set(false);
                                    runQueueInspection();
                                    Log.i("nortarix_game_snapshot", "Snap shot from result is not valid");
                                }
                            } else {
                                mNowWritingDataToCloud.set(false);
                                runQueueInspection();
                                Log.i("nortarix_game_snapshot", "Result of opening is null");
                            }
                        } else {
                            mNowWritingDataToCloud.set(false);
                            runQueueInspection();
                            Log.i("nortarix_game_snapshot", String.format(Locale.getDefault(), "Could not open Google save game successfully. Reason is [%s]", task.getException() != null ? task.getException().getMessage() : "null"));
                        }
                    }
                });
            } else {
                // No client: the write ends here and the next queued item is tried.
                mNowWritingDataToCloud.set(false);
                inspectQueue();
            }
        } else {
            // Null or empty bytes: the write ends here and the next queued item is tried.
            mNowWritingDataToCloud.set(false);
            inspectQueue();
            Log.i("nortarix_game_snapshot", "Locale game snap shot is null");
        }
    }

    @Nullable
    GameSnapShot getGameSnapShotLocale() {
        // Outside delete mode this returns the stored snapshot itself, so callers that change it
        // change the stored state.
        if (!CLEAR_CLOUD_DATA) {
            return mGameSnapShotLocal;
        } else {
            // In delete mode a new blank snapshot is built on every call, so any change made to
            // the returned object is lost.
            GameSnapShot emptySnapShot = new GameSnapShot(
                    INVALID_STRING,
                    null,
                    0,
                    0,
                    Segment.NO_STATE,
                    0,
                    0,
                    false,
                    "",
                    ""
            );

            return emptySnapShot;
        }

    }

    private void writeSnapshot(Snapshot snapshot, byte[] data, @Nullable Bitmap coverImage, String description, int progressValue) {
        // Set the data payload for the snapshot
        snapshot.getSnapshotContents().writeBytes(data);

        // Create the change operation
        SnapshotMetadataChange metadataChange = coverImage != null ? new SnapshotMetadataChange.Builder().setCoverImage(coverImage).setDescription(description).setProgressValue(progressValue).build() : new SnapshotMetadataChange.Builder().setDescription(description).setProgressValue(progressValue).build();

        // The metadata change above carries the description and progress, plus the cover image
        // when one exists.
        Log.i("nortarix_game_snapshot", "writeSnapshot to cloud ProgressValue is " + progressValue);
        // The in-memory cloud snapshot becomes a copy of the local one before the commit starts,
        // so getCloudSnapShotAsAString reports the state being written even before the commit
        // ends.
        updateSnapShotFromCloud();

        SnapshotsClient snapshotsClient = getSnapshotsClient();
        if (snapshotsClient != null) {
            try {
                // commitAndClose writes the contents and metadata and closes the snapshot opened
                // by writeLocaleSnapShotToCloud.
                snapshotsClient.commitAndClose(snapshot, metadataChange)
                        .addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                            @Override
                            public void onComplete(@NonNull Task<SnapshotMetadata> task) {
                                Log.i("nortarix_game_snapshot", String.format("finished Writing snap shot to google cloud %s", getGameSnapShotLocale() != null ? getGameSnapShotLocale().toHumanReadableString() : "Unknown"));
                                // Runs on success and on failure alike: the write ends and the
                                // next queued item is handled.
                                mNowWritingDataToCloud.set(false);
                                runQueueInspection();
                            }
                        });
            } catch (Exception exception) {
            }
        } else {
            // No client at commit time: the write ends and the queue is drained, the same as a
            // finished commit.
            mNowWritingDataToCloud.set(false);
            runQueueInspection();
        }
    }

    void constructCloudSnapShot(Task<byte[]> task) {
        Log.i("nortarix_game_snapshot", "Task of reading completed successfully");
        // Safe to call getResult because the only caller runs this after isSuccessful returned
        // true.
        byte[] cloudSnapShotAsByteArray = task.getResult();
        // Empty or invalid data leaves the previous cloud snapshot in place.
        if (isValidByteArrayObject(cloudSnapShotAsByteArray)) {
            GameSnapShot gameSnapShotFromCloud = new GameSnapShot(cloudSnapShotAsByteArray);

            if (gameSnapShotFromCloud.isValid()) {
                setGameSnapShotFromCloud(gameSnapShotFromCloud);
                Log.i("nortarix_game_snapshot", String.format("Got a snap shot from the cloud:%s",getGameSnapShotFromCloud().toHumanReadableString()));
                Log.i("nortarix_game_snapshot", "Task completed successfully and set Game Snap Shot From Cloud");
            } else {
                Log.i("nortarix_game_snapshot", "Snap shot from the cloud is invalid");
            }
        } else {
            Log.i("nortarix_game_snapshot", "No data received from Google cloud");
        }
    }

    private void updateSnapShotFromCloud() {
        // The GameSnapShot copy constructor is used here and in the other places where one
        // snapshot is copied from another.
        setGameSnapShotFromCloud(new GameSnapShot(getGameSnapShotLocale()));        //Copy of GameSnapShotLocale
    }

    void takeASnapShotOfThisLocaleGame() {
        // No snapshot is built in delete mode; getGameSnapShotLocale would hand back a blank one
        // in any case.
        if (CLEAR_CLOUD_DATA) {
            return;
        }
        Log.i("nortarix_game_snapshot", "Trying to take a snap shot of this locale game");
        if (getGameSnapShotLocale() == null) {
            // The first snapshot starts empty and is then filled from the static fields below.
            setGameSnapShotLocal(new GameSnapShot());
        }

        // The level data is merged into the existing snapshot; the static fields below replace its
        // other values.
        JSONArray levelsJsonArray = getLocaleLevelsDataLastReported();
        if (isLegitJSONArray(levelsJsonArray)) {
            getGameSnapShotLocale().mergeLevelsData(levelsJsonArray);
        }

        GameSnapShot gameSnapShotLocale = getGameSnapShotLocale();

        // Coins, segment, bombs, fireballs and premium are replaced every time, even by their
        // defaults.
        gameSnapShotLocale.setCoinsAmount(getCoinsAmount());
        gameSnapShotLocale.setSegment(getSegmentFromString(getSegment()));
        gameSnapShotLocale.setBombAmount(getBombAmount());
        gameSnapShotLocale.setFireBallAmount(getFireBallAmount());
        gameSnapShotLocale.setPremium(getIsPremium());

        // The support id, installation date and user id replace values only when non-empty, so
        // earlier ones survive blank input.
        if(!(TextUtils.isEmpty(getSupportId())))
            gameSnapShotLocale.setSupportId(getSupportId());

        if(!(TextUtils.isEmpty(getInstallationDate())))
            gameSnapShotLocale.setInstallationDate(getInstallationDate());

        if(!(TextUtils.isEmpty(getUserId())))
            gameSnapShotLocale.setUserId(getUserId());

        // An invalid result is discarded, which makes the following writeLocaleSnapShotToCloud end
        // without uploading.
        if (!gameSnapShotLocale.isValid()) {
            Log.i("nortarix_game_snapshot", String.format("Object of local snap shot created is invalid [%s]", gameSnapShotLocale));
            setGameSnapShotLocal(null);
        } else {
            Log.i("nortarix_game_snapshot", String.format("Took a snap shot of this locale game and it looks like that [%s]\n%s", gameSnapShotLocale, LOG_END));
        }
    }

    private JSONArray getLocaleLevelsDataLastReported() {
        if (!TextUtils.isEmpty(sLevelsDataAsString)) {
            JSONArray levelsJSONArray = new JSONArray();
            // The character class "[l]" splits on the same single letter as split("l") in
            // notifyLevelsDataAsString.
            String[] levels = sLevelsDataAsString.split(String.format("[%s]", "l"));

            for (String levelDataAsString : levels) {

                if (!TextUtils.isEmpty(levelDataAsString)) {
                    // Splits on 's' and on each character of the top-score key. For "12s3t400" it
                    // expects the level at index 0, the stars at 1 and the top score at 2. Stars
                    // are parsed as a byte, so any value outside -128 to 127 throws
                    // NumberFormatException.
                    String[] starsAndTopScore = levelDataAsString.split(String.format("[%s%s]", "s", LevelMetaData.JSON_KEY_TOP_SCORE));
                    int levelNumber = Integer.parseInt(starsAndTopScore[0]);
                    int topScore = Integer.parseInt(starsAndTopScore[2]);
                    byte stars = Byte.parseByte(starsAndTopScore[1]);
                    LevelMetaData levelMetaData = new LevelMetaData(levelNumber, topScore, stars);
                    // Each entry becomes LevelMetaData JSON, the form mergeLevelsData receives.
                    levelsJSONArray.put(levelMetaData.toJson());
                }

            }
            return levelsJSONArray;
        } else {
            return null;
        }
    }

    @Override
    public void onReadingFromCloudComplete() {
        Log.i("nortarix_game_snapshot", "Reading from the cloud completed. ");
        // Recorded in preferences only on this success path; the timeout does not set it.
        SharedPreferncesManager.setBool(HAS_READ_KEY, true);
        // Setting this makes the pending timeout task return without notifying.
        mHasFinishedFetchingCloudData.set(true);

        // Local state is seeded only when none exists; an existing local snapshot is kept and the
        // cloud copy is left aside.
        if (getGameSnapShotLocale() == null && getGameSnapShotFromCloud() != null) {
            GameSnapShot localGameSnapShot = new GameSnapShot(getGameSnapShotFromCloud());
            if (localGameSnapShot.isValid()) {
                // The native side receives the cloud coin count before the local snapshot is
                // replaced.
                updateCoinsOnCocos(localGameSnapShot);
                Log.i("nortarix_game_snapshot", "Constructing a local game snap shot from cloud snap shot");
                setGameSnapShotLocal(localGameSnapShot);
                // Aligns sCoinsAmount so the next snapshot built from the static fields keeps the
                // cloud coin count.
                setCoinsAmount(localGameSnapShot.getCoinsAmount());
            } else {
                Log.i("nortarix_game_snapshot", "Tried to construct a local game snap shot from cloud snap shot but the cloud snap shot is invalid");
            }
        }
        // The native side is told the read finished in every case, whether or not local state was
        // seeded.
        notifyCPPFinishedReadingFromCloud();
    }

    /**
     * Result of checkAppInstallType: no saved code, a higher current code, or anything else.
     */
    private enum AppInstallType {NEW_INSTALL, UPDATE, REGULAR_LAUNCH}
}
