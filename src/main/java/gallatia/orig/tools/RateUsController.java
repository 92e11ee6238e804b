/*
 * Shows the Play in-app review or the game's store page, and tells native code when the review
 * step has finished. A review request ends in a single finished callback, queued through
 * NativeMethodsExecutorManager. That happens after the flow completes, after a failed request, or
 * after a two-second timeout, whichever comes first. The isClassic flag picks which of the two
 * native callbacks is queued. The timer is kept in a static field shared through its getter and
 * setter.
 */
package gallatia.orig.tools;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;

import gallatia.orig.main.GallaTiaOriginal;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.nortarix.crosspromotion.CrossPromotion;
import com.nortarix.global_module.Logger;

import com.google.android.play.core.review.ReviewManager;

public class RateUsController {
    /**
     * Browser URL, used only when no app handles the market: link below.
     */
    private static final String M_RATE_LINK_HTTP = "https://play.google.com/store/apps/details?id=gallatia.orig";
    private static final String M_RATE_LINK = "market://details?id=gallatia.orig";

    /**
     * Timer created by the most recent nativeRateUsInit call.
     */
    private static CountDownTimer countDownTimer;

    static CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }

    static void setCountDownTimer(CountDownTimer countDownTimer) {
        RateUsController.countDownTimer = countDownTimer;
    }



    /**
     * Invoked reflectively by its name string in successCallback, so renaming it breaks that
     * lookup.
     */
    public static native void callBackNativeRateUsFinished();

    public static native void callBackNativeRateUsFinishedFromClassic();

    /**
     * Request google Play custom screen
     */
    static void launchReviewFromTask(ReviewManager reviewManager, ReviewInfo reviewInfo, boolean isClassic) {
        // Reached only after requestReviewFlow succeeded, with its ReviewInfo.
        launchReviewFlow(reviewManager, reviewInfo, isClassic);
    }

    /**
     * Used both for a failed request and for the timeout, so native code is told the flow finished
     * even though no review dialog was shown.
     */
    static void fallbackToSuccessCallback(boolean isClassic) {
        // call success callback
        successCallback(isClassic);
    }


    private static void launchReviewFlow(ReviewManager reviewManager, ReviewInfo reviewInfo, boolean isClassic) {
        Task<Void> flow = reviewManager.launchReviewFlow(GallaTiaOriginal._activity, reviewInfo);
        Logger.logmsg("IlyonQaLogs>>>>", "native_rate_us started task: launchReviewFlow");
        // The listener fires on both success and failure of the flow, so the finished callback is
        // sent either way.
        flow.addOnCompleteListener(task -> {
            Logger.logmsg("IlyonQaLogs>>>>", "native_rate_us launchReviewFlow Complete");
            // call success callback
            successCallback(isClassic);
        });
    }

    /**
     * Requests the in-app review flow; if the request does not complete within
     * two seconds the finished callback is sent anyway.
     */
    public static void nativeRateUsInit(boolean isClassic) {
        // With no activity, nothing is requested and no finished callback is ever sent.
        if (GallaTiaOriginal._activity != null) {
            GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.logmsg("IlyonQaLogs>>>>", "native_rate_us GoogleSignInResult: signed and SDK_INT >= LOLLIPOP");
                    ReviewManager reviewManager = ReviewManagerFactory.create(GallaTiaOriginal._activity.getBaseContext());
                    Task<ReviewInfo> request = reviewManager.requestReviewFlow();
                    Logger.logmsg("IlyonQaLogs>>>>", "native_rate_us started task: requestReviewFlow");
                    // One-element array so that both the request listener and the timer lambda can
                    // share a mutable flag.
                    final boolean[] timedOut = {false};
                    request.addOnCompleteListener(task -> {
                        // A request that completes after the timeout already sent the fallback
                        // must not send a second callback.
                        if (timedOut[0]) {
                            return;
                        }
                        if (task.isSuccessful()) {
                            // if API is successful we request the flow before launching it
                            Logger.logmsg("IlyonQaLogs>>>>", "native_rate_us started new launchReviewFlow");
                            launchReviewFromTask(reviewManager, task.getResult(), isClassic);
                        } else {
                            Logger.logmsg("IlyonQaLogs>>>>", "native_rate_us task new launchReviewFlow start is not Successful");
                            fallbackToSuccessCallback(isClassic);
                        }
                    });

                    // Runs 2000 ms with 1000 ms ticks; only onFinish acts. If the request is still
                    // pending then, the finished callback is sent now. A later completion is then
                    // ignored, so native code receives it only once.
                    setCountDownTimer(new CountDownTimer(2000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {

                            // If the request already completed, its listener has already sent the
                            // callback, so nothing happens. Example: completion at 800 ms is
                            // handled by the listener, and at 2000 ms isComplete is true.
                            // Completion at 3000 ms means the fallback fires at 2000 ms and the
                            // later listener returns early.
                            if (!request.isComplete()) {
                                request.addOnCompleteListener(task -> {
                                });
                                // Set before the fallback is sent, so a completion listener that
                                // runs later sees the flag and returns.
                                timedOut[0] = true;
                                Logger.logmsg("IlyonQaLogs>>>>", "native_rate_us request timeout is over");
                                fallbackToSuccessCallback(isClassic);
                            }
                        }
                    });

                    // The timer is started after the request listener is attached, so a fast
                    // completion is never missed by the listener.
                    getCountDownTimer().start();

                }
            });
        }
    }

    /**
     * Opens the store page of the game.
     */
    public static void rateUsClicked() {
        try {
            GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CrossPromotion.nativeOpened();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    try {
                        // Tries the store app first, through the market: scheme.
                        intent.setData(Uri.parse(RateUsController.M_RATE_LINK));
                        GallaTiaOriginal._activity.startActivityForResult(intent, 100);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Logger.logmsg("IlyonQaLogs>>>>", "rate_us store app not found, opening web link");
                        try {
                            intent.setData(Uri.parse(RateUsController.M_RATE_LINK_HTTP));
                            GallaTiaOriginal._activity.startActivityForResult(intent, 100);
                        } catch (android.content.ActivityNotFoundException e) {
                            // Neither link can be opened; this is only logged, and no callback is
                            // sent.
                            Logger.logmsg("IlyonQaLogs>>>>", "rate_us no app can open the web link");
                        }
                    }
                }
            });
        } catch (android.content.ActivityNotFoundException anfe) {

        }
    }

    /**
     * Queues the matching native rate-us finished callback from the UI thread.
     */
    private static void successCallback(boolean isClassic) {
        // Hops to the UI thread before queuing. addToQueue then runs the callback or holds it
        // until the activity is focused and Cocos is loaded.
        GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isClassic) {
                    // The string must match the native method name exactly, because
                    // NativeMethodsExecutorManager finds it with getDeclaredMethod.
                    NativeMethodsExecutorManager.addToQueue(RateUsController.class.getName(), "callBackNativeRateUsFinishedFromClassic",null,null);
                } else {
                    NativeMethodsExecutorManager.addToQueue(RateUsController.class.getName(), "callBackNativeRateUsFinished",null,null);
                }
            }
        });

    }
}
