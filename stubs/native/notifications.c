/*
 * Stand-in for the game's native library: the JNI functions of the notifications, push message,
 * in-app update and rate-us classes. Each prints its name and arguments.
 */
#include "stub.h"

JNIEXPORT void JNICALL Java_gallatia_orig_outsource_notification_FireBaseUpdateMessagesHandler_showUpdatePopUp(JNIEnv *env, jclass cls) {
    stub_log("FireBaseUpdateMessagesHandler.showUpdatePopUp");
}

JNIEXPORT void JNICALL Java_gallatia_orig_outsource_gamecenter_UpdateManager_notifyCppAvailabilityChanged(JNIEnv *env, jclass cls, jboolean isAvailable) {
    stub_log("UpdateManager.notifyCppAvailabilityChanged %d", isAvailable);
}

JNIEXPORT void JNICALL Java_gallatia_orig_tools_RateUsController_callBackNativeRateUsFinished(JNIEnv *env, jclass cls) {
    stub_log("RateUsController.callBackNativeRateUsFinished");
}

JNIEXPORT void JNICALL Java_gallatia_orig_tools_RateUsController_callBackNativeRateUsFinishedFromClassic(JNIEnv *env, jclass cls) {
    stub_log("RateUsController.callBackNativeRateUsFinishedFromClassic");
}
