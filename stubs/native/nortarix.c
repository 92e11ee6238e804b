/*
 * Stand-in for the game's native library (libcocos2dcpp.so), game-facing ads part: the JNI functions
 * of com.nortarix.monetization's natives. Each prints one line and returns a plain default.
 */
#include "stub.h"

#define ADS(name) Java_com_nortarix_monetization_ads_AdsModule_##name

JNIEXPORT void JNICALL ADS(sendVideoAdFunnelEvent)(JNIEnv *env, jclass cls, jstring type, jstring step, jdouble value) {
    char t[128], s[256];
    stub_log("AdsModule.sendVideoAdFunnelEvent %s %s %f", stub_str(env, type, t, sizeof t), stub_str(env, step, s, sizeof s), value);
}

JNIEXPORT void JNICALL ADS(sendGoliathEventInterBanner)(JNIEnv *env, jclass cls, jstring type, jstring step, jdouble value) {
    char t[128], s[256];
    stub_log("AdsModule.sendGoliathEventInterBanner %s %s %f", stub_str(env, type, t, sizeof t), stub_str(env, step, s, sizeof s), value);
}

JNIEXPORT void JNICALL ADS(callBackAdFinished)(JNIEnv *env, jclass cls) {
    stub_log("AdsModule.callBackAdFinished");
}

JNIEXPORT void JNICALL ADS(callBackVideoAvailable)(JNIEnv *env, jclass cls, jboolean hasAd) {
    stub_log("AdsModule.callBackVideoAvailable %d", hasAd);
}

JNIEXPORT void JNICALL ADS(callBackVideoFinished)(JNIEnv *env, jclass cls, jstring zone, jboolean wasSkipped) {
    char z[128];
    stub_log("AdsModule.callBackVideoFinished %s %d", stub_str(env, zone, z, sizeof z), wasSkipped);
}

JNIEXPORT jint JNICALL ADS(getUserCurrentLevel)(JNIEnv *env, jclass cls) {
    stub_log("AdsModule.getUserCurrentLevel");
    return 0;
}

JNIEXPORT jint JNICALL ADS(getUserMaxLevel)(JNIEnv *env, jclass cls) {
    stub_log("AdsModule.getUserMaxLevel");
    return 0;
}

JNIEXPORT void JNICALL ADS(resetLastInterstitialTime)(JNIEnv *env, jclass cls) {
    stub_log("AdsModule.resetLastInterstitialTime");
}

JNIEXPORT void JNICALL ADS(setUserInEea)(JNIEnv *env, jclass cls, jboolean isUserInEea) {
    stub_log("AdsModule.setUserInEea %d", isUserInEea);
}

JNIEXPORT jstring JNICALL Java_com_nortarix_monetization_ads_mediators_max_MaxMediationUtils_getFireBaseAdEventExtraParams(JNIEnv *env, jclass cls) {
    stub_log("MaxMediationUtils.getFireBaseAdEventExtraParams");
    return (*env)->NewStringUTF(env, "");
}
