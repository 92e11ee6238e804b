/*
 * Stand-in for the game's native library (libcocos2dcpp.so): the JNI functions of the shell's
 * classes (launcher activity, user acquisition, analytics, in-app purchases, Facebook). Each prints
 * its name and arguments.
 */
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
