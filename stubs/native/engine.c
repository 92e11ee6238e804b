/*
 * Stand-in for the game's native library (libcocos2dcpp.so), engine part: the JNI functions of the
 * Cocos2d-x Java side's natives. Each prints one line and returns a plain default.
 */
#include "stub.h"

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_Cocos2dxRenderer_nativeSetAnimationInterval(JNIEnv *env, jclass cls, jfloat interval) {
    stub_log("Cocos2dxRenderer.nativeSetAnimationInterval %f", interval);
}
