/*
 * Stand-in for the game's native library (libcocos2dcpp.so): the JNI functions of the shell's
 * classes (launcher activity, user acquisition, analytics, in-app purchases, Facebook). Each prints
 * its name and arguments.
 */
#include <string.h>

#include "stub.h"

/* An object's toString() (or "null") into buf. */
static const char *obj_str(JNIEnv *env, jobject o, char *buf, int size) {
    if (o == NULL) {
        return stub_str(env, NULL, buf, size);
    }
    jclass c = (*env)->FindClass(env, "java/lang/Object");
    jmethodID m = (*env)->GetMethodID(env, c, "toString", "()Ljava/lang/String;");
    return stub_str(env, (jstring) (*env)->CallObjectMethod(env, o, m), buf, size);
}

#define STR1(cls, name) \
    JNIEXPORT void JNICALL Java_##cls##_##name(JNIEnv *env, jclass c, jstring a) { \
        char b[1024]; stub_log(#name " %s", stub_str(env, a, b, sizeof b)); }

/* com.velsavio.bubbles.useracquisition.UserAcquisition */
#define UA_STR1(name) STR1(com_velsavio_bubbles_useracquisition_UserAcquisition, name)
UA_STR1(callBackWithConversionData)
UA_STR1(callBackWithConversionFailure)
UA_STR1(callBackWithAppOpenAttribution)
UA_STR1(callBackWithAppOpenAttributionFailure)
UA_STR1(callBackWithPurchaseAuthenticitySuccess)

JNIEXPORT void JNICALL Java_com_velsavio_bubbles_useracquisition_UserAcquisition_callBackWithPendingPurchases(
        JNIEnv *env, jclass c, jobject tokens) {
    char b[1024];
    stub_log("callBackWithPendingPurchases %s", obj_str(env, tokens, b, sizeof b));
}

JNIEXPORT void JNICALL Java_com_velsavio_bubbles_useracquisition_UserAcquisition_callBackWithPurchaseAuthenticityFailure(
        JNIEnv *env, jclass c, jstring token, jint status, jstring reason) {
    char t[512], r[512];
    stub_log("callBackWithPurchaseAuthenticityFailure %s %d %s", stub_str(env, token, t, sizeof t), status,
             stub_str(env, reason, r, sizeof r));
}

/* gallatia.orig.main.GallaTiaOriginal */
JNIEXPORT void JNICALL Java_gallatia_orig_main_GallaTiaOriginal_notifyNetWorkConnected(JNIEnv *env, jclass c) {
    stub_log("notifyNetWorkConnected");
}

JNIEXPORT void JNICALL Java_gallatia_orig_main_GallaTiaOriginal_notifyNetWorkDisConnected(JNIEnv *env, jclass c) {
    stub_log("notifyNetWorkDisConnected");
}

JNIEXPORT void JNICALL Java_gallatia_orig_main_GallaTiaOriginal_callBackReturnedDayEvent(JNIEnv *env, jclass c, jint days) {
    stub_log("callBackReturnedDayEvent %d", days);
}

JNIEXPORT void JNICALL Java_gallatia_orig_main_GallaTiaOriginal_callbackNotificationsStatusChanged(JNIEnv *env, jclass c) {
    stub_log("callbackNotificationsStatusChanged");
}

/* gallatia.orig.outsource.InAppPurchases */
JNIEXPORT void JNICALL Java_gallatia_orig_outsource_InAppPurchases_callBackOnPurchase(
        JNIEnv *env, jclass c, jint item, jint status, jstring token, jstring sku, jstring order) {
    char t[512], s[256], o[256];
    stub_log("callBackOnPurchase %d %d %s %s %s", item, status, stub_str(env, token, t, sizeof t),
             stub_str(env, sku, s, sizeof s), stub_str(env, order, o, sizeof o));
}

JNIEXPORT void JNICALL Java_gallatia_orig_outsource_InAppPurchases_callBackRestorePurchases(JNIEnv *env, jclass c, jboolean silent) {
    stub_log("callBackRestorePurchases %d", silent);
}

/* gallatia.orig.analytics.AppsFlyerAnalytics */
STR1(gallatia_orig_analytics_AppsFlyerAnalytics, callBackWithCampaignName)

JNIEXPORT void JNICALL Java_gallatia_orig_analytics_AppsFlyerAnalytics_callBackWithAttributionData(JNIEnv *env, jclass c,
        jstring adGroup, jstring adId, jstring campaign, jstring clickLabel, jstring creative, jstring network,
        jstring deviceId, jstring installTime) {
    char b[8][256];
    stub_log("callBackWithAttributionData %s|%s|%s|%s|%s|%s|%s|%s", stub_str(env, adGroup, b[0], 256),
             stub_str(env, adId, b[1], 256), stub_str(env, campaign, b[2], 256), stub_str(env, clickLabel, b[3], 256),
             stub_str(env, creative, b[4], 256), stub_str(env, network, b[5], 256), stub_str(env, deviceId, b[6], 256),
             stub_str(env, installTime, b[7], 256));
}

/* gallatia.orig.analytics.IdentifyAppsEvent */
JNIEXPORT void JNICALL Java_gallatia_orig_analytics_IdentifyAppsEvent_callBackIdentifyAppsEvent(JNIEnv *env, jclass c, jobjectArray result) {
    char line[1024] = "", b[64];
    jsize n = result == NULL ? 0 : (*env)->GetArrayLength(env, result);
    for (jsize i = 0; i < n && strlen(line) < sizeof line - 80; i++) {
        strcat(line, i ? "," : "");
        strcat(line, obj_str(env, (*env)->GetObjectArrayElement(env, result, i), b, sizeof b));
    }
    stub_log("callBackIdentifyAppsEvent [%s]", line);
}

/* gallatia.orig.outsource.Facebook */
JNIEXPORT void JNICALL Java_gallatia_orig_outsource_Facebook_callBackFBLoginSuccess(JNIEnv *env, jclass c) {
    stub_log("callBackFBLoginSuccess");
}

JNIEXPORT void JNICALL Java_gallatia_orig_outsource_Facebook_callBackFBLoginFail(JNIEnv *env, jclass c) {
    stub_log("callBackFBLoginFail");
}
