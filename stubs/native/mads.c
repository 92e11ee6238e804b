/*
 * Stand-in for the game's native library (libcocos2dcpp.so): the ads SDK wrapper's callbacks into
 * the C++ game (com.velsavio.ads.mads.MAdsSDKWrapper).
 */
#include "stub.h"

JNIEXPORT void JNICALL Java_com_velsavio_ads_mads_MAdsSDKWrapper_onMediationInitialized(JNIEnv *env, jobject self) {
    stub_log("MAdsSDKWrapper.onMediationInitialized");
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_mads_MAdsSDKWrapper_onMediationFailedToInitialize(JNIEnv *env, jobject self, jstring error) {
    char buf[512];
    stub_log("MAdsSDKWrapper.onMediationFailedToInitialize %s", stub_str(env, error, buf, sizeof buf));
}
