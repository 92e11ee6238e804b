/*
 * Stand-in for the game's native library (libcocos2dcpp.so): shared helpers of the stub files.
 * stub_log prints one line per call to standard output and keeps it, so a test can read the lines
 * back through testsupport.NativeLines.drain().
 */
#ifndef COCOS2DCPP_STUB_H
#define COCOS2DCPP_STUB_H

#include <jni.h>

/* Prints and keeps one line, printf style. */
void stub_log(const char *fmt, ...);

/* A Java string as UTF-8 in buf (or "null"); returns buf. */
const char *stub_str(JNIEnv *env, jstring s, char *buf, int size);

#endif
