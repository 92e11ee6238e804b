/*
 * Stand-in for the game's native library (libcocos2dcpp.so): the C++ game is not in the tree.
 * The files in this folder hold one JNI function for each native method of the built classes; each
 * prints one line with its name and arguments (stub_log) and returns a plain default.
 */
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <pthread.h>

#include "stub.h"

#define STUB_MAX_LINES 4096

static char *lines[STUB_MAX_LINES];
static int line_count = 0;
static pthread_mutex_t lines_lock = PTHREAD_MUTEX_INITIALIZER;

void stub_log(const char *fmt, ...) {
    char line[2048];
    va_list args;
    va_start(args, fmt);
    vsnprintf(line, sizeof line, fmt, args);
    va_end(args);
    printf("[native] %s\n", line);
    fflush(stdout);
    pthread_mutex_lock(&lines_lock);
    if (line_count < STUB_MAX_LINES) {
        lines[line_count++] = strdup(line);
    }
    pthread_mutex_unlock(&lines_lock);
}

const char *stub_str(JNIEnv *env, jstring s, char *buf, int size) {
    if (s == NULL) {
        snprintf(buf, size, "null");
        return buf;
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return buf;
}

/* For the tests: the lines printed since the last call, oldest first. */
JNIEXPORT jobjectArray JNICALL Java_testsupport_NativeLines_drain(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lines_lock);
    jobjectArray result = (*env)->NewObjectArray(env, line_count, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < line_count; i++) {
        (*env)->SetObjectArrayElement(env, result, i, (*env)->NewStringUTF(env, lines[i]));
        free(lines[i]);
    }
    line_count = 0;
    pthread_mutex_unlock(&lines_lock);
    return result;
}
