/*
 * Stand-in for the game's native library (libcocos2dcpp.so): the JNI functions of the game services
 * (Play Games sign-in, achievements, leaderboards, saved games). Each prints one line and returns a
 * plain default.
 */
#include "stub.h"

JNIEXPORT void JNICALL Java_com_velsavio_bubbles_authentication_Authenticator_nativeOnAuthentication(
        JNIEnv *env, jclass cls, jboolean authenticated, jstring playerId, jstring displayName) {
    char id[256], name[256];
    stub_log("Authenticator.nativeOnAuthentication %d %s %s", authenticated,
             stub_str(env, playerId, id, sizeof id), stub_str(env, displayName, name, sizeof name));
}

JNIEXPORT void JNICALL Java_com_velsavio_bubbles_authentication_Authenticator_nativeOnIsAuthenticated(
        JNIEnv *env, jclass cls, jlong callback, jboolean authenticated) {
    stub_log("Authenticator.nativeOnIsAuthenticated %lld %d", (long long) callback, authenticated);
}

JNIEXPORT void JNICALL Java_com_velsavio_bubbles_gameservices_GameServicesProvider_nativeOnGetLeaderboardScore(
        JNIEnv *env, jclass cls, jlong callback, jboolean valid, jlong score) {
    stub_log("GameServicesProvider.nativeOnGetLeaderboardScore %lld %d %lld", (long long) callback, valid,
             (long long) score);
}

JNIEXPORT void JNICALL Java_com_velsavio_bubbles_gameservices_GameServicesProvider_nativeOnUIClosed(
        JNIEnv *env, jclass cls) {
    stub_log("GameServicesProvider.nativeOnUIClosed");
}

JNIEXPORT void JNICALL Java_gallatia_orig_api_AbstractPlatformApi_signInProcessFinished(JNIEnv *env, jclass cls) {
    stub_log("AbstractPlatformApi.signInProcessFinished");
}

JNIEXPORT jstring JNICALL Java_gallatia_orig_api_google_savedgames_GoogleSavedGamesManager_getCostumerSupportIdFromCpp(
        JNIEnv *env, jclass cls) {
    stub_log("GoogleSavedGamesManager.getCostumerSupportIdFromCpp");
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void JNICALL Java_gallatia_orig_api_google_savedgames_GoogleSavedGamesManager_notifyCPPFinishedReadingFromCloud(
        JNIEnv *env, jclass cls) {
    stub_log("GoogleSavedGamesManager.notifyCPPFinishedReadingFromCloud");
}

JNIEXPORT void JNICALL Java_gallatia_orig_api_google_savedgames_GoogleSavedGamesManager_notifyCPPCoinsUpdated(
        JNIEnv *env, jclass cls, jint coins) {
    stub_log("GoogleSavedGamesManager.notifyCPPCoinsUpdated %d", coins);
}

JNIEXPORT void JNICALL Java_gallatia_orig_api_google_savedgames_GoogleSavedGamesManager_onCloudDataDeleted(
        JNIEnv *env, jclass cls, jboolean result) {
    stub_log("GoogleSavedGamesManager.onCloudDataDeleted %d", result);
}
