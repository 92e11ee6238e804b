/*
 * Stand-in for the game's native library: the consent SDK's callbacks into C++
 * (com.velsavio.baconcppwrapper.BaconWrapper's `external fun`s, instance methods of the object).
 * Each prints its name and arguments; arrays and maps are printed through java.util.Arrays /
 * toString().
 */
#include <stdio.h>
#include <string.h>

#include "stub.h"

#define FN(name) JNICALL Java_com_velsavio_baconcppwrapper_BaconWrapper_##name

/* An object as text: int[] and Object[] through java.util.Arrays, anything else through toString(). */
static const char *obj_str(JNIEnv *env, jobject obj, char *buf, int size) {
    if (obj == NULL) {
        snprintf(buf, size, "null");
        return buf;
    }
    jclass arrays = (*env)->FindClass(env, "java/util/Arrays");
    jstring text;
    if ((*env)->IsInstanceOf(env, obj, (*env)->FindClass(env, "[I"))) {
        text = (*env)->CallStaticObjectMethod(env, arrays,
            (*env)->GetStaticMethodID(env, arrays, "toString", "([I)Ljava/lang/String;"), obj);
    } else if ((*env)->IsInstanceOf(env, obj, (*env)->FindClass(env, "[Ljava/lang/Object;"))) {
        text = (*env)->CallStaticObjectMethod(env, arrays,
            (*env)->GetStaticMethodID(env, arrays, "deepToString", "([Ljava/lang/Object;)Ljava/lang/String;"), obj);
    } else {
        jclass object = (*env)->FindClass(env, "java/lang/Object");
        text = (*env)->CallObjectMethod(env, obj, (*env)->GetMethodID(env, object, "toString", "()Ljava/lang/String;"));
    }
    return stub_str(env, text, buf, size);
}

/* The eight consent-data arguments shared by the consent callbacks. */
static const char *consent_str(JNIEnv *env, jobjectArray ta, jobject mode, jstring tcf, jobjectArray pp,
                               jstring fbCountry, jstring fbSubdivision, jlong ttl, jlong cached,
                               char *buf, int size) {
    char a[128], b[256], c[512], d[128], e[64], f[64];
    snprintf(buf, size, "ta=%s mode=%s tcf=%s pp=%s fb=%s/%s ttl=%lld cached=%lld",
             obj_str(env, ta, a, sizeof a), obj_str(env, mode, b, sizeof b), stub_str(env, tcf, c, sizeof c),
             obj_str(env, pp, d, sizeof d), stub_str(env, fbCountry, e, sizeof e),
             stub_str(env, fbSubdivision, f, sizeof f), (long long) ttl, (long long) cached);
    return buf;
}

#define FAILURE_CALLBACK(name) \
    JNIEXPORT void FN(name)(JNIEnv *env, jobject thiz, jint code, jstring msg) { \
        char m[512]; \
        stub_log("BaconWrapper." #name " %d %s", code, stub_str(env, msg, m, sizeof m)); \
    }

#define EMPTY_CALLBACK(name) \
    JNIEXPORT void FN(name)(JNIEnv *env, jobject thiz) { \
        stub_log("BaconWrapper." #name); \
    }

#define INT_CALLBACK(name) \
    JNIEXPORT void FN(name)(JNIEnv *env, jobject thiz, jint value) { \
        stub_log("BaconWrapper." #name " %d", value); \
    }

#define CONSENT_CALLBACK(name) \
    JNIEXPORT void FN(name)(JNIEnv *env, jobject thiz, jobjectArray ta, jobject mode, jstring tcf, \
                            jobjectArray pp, jstring fbc, jstring fbs, jlong ttl, jlong cached) { \
        char s[1400]; \
        stub_log("BaconWrapper." #name " %s", consent_str(env, ta, mode, tcf, pp, fbc, fbs, ttl, cached, s, sizeof s)); \
    }

#define TYPED_CONSENT_CALLBACK(name) \
    JNIEXPORT void FN(name)(JNIEnv *env, jobject thiz, jint type, jobjectArray ta, jobject mode, jstring tcf, \
                            jobjectArray pp, jstring fbc, jstring fbs, jlong ttl, jlong cached) { \
        char s[1400]; \
        stub_log("BaconWrapper." #name " %d %s", type, consent_str(env, ta, mode, tcf, pp, fbc, fbs, ttl, cached, s, sizeof s)); \
    }

#define TYPED_CONSENT_FAILURE_CALLBACK(name) \
    JNIEXPORT void FN(name)(JNIEnv *env, jobject thiz, jint type, jobjectArray ta, jobject mode, jstring tcf, \
                            jobjectArray pp, jstring fbc, jstring fbs, jlong ttl, jlong cached, \
                            jint code, jstring msg) { \
        char s[1400], m[512]; \
        stub_log("BaconWrapper." #name " %d %s %d %s", type, consent_str(env, ta, mode, tcf, pp, fbc, fbs, ttl, cached, s, sizeof s), \
                 code, stub_str(env, msg, m, sizeof m)); \
    }

#define STATUS_CALLBACK(name) \
    JNIEXPORT void FN(name)(JNIEnv *env, jobject thiz, jint state, jlong deadline, jint type, jstring ageRange, \
                            jstring platform) { \
        char a[64], p[64]; \
        stub_log("BaconWrapper." #name " %d %lld %d %s %s", state, (long long) deadline, type, \
                 stub_str(env, ageRange, a, sizeof a), stub_str(env, platform, p, sizeof p)); \
    }

#define AGE_DATA_CALLBACK(name) \
    JNIEXPORT void FN(name)(JNIEnv *env, jobject thiz, jint status, jint lower, jint upper, jint source, \
                            jint access, jint rangeSource, jint change, jstring approval, jstring installId, \
                            jboolean limits, jboolean changeApproval, jobjectArray ids, jintArray ages, \
                            jobjectArray dates, jstring region, jlong ttl, jlong cached, jboolean noExpiry, \
                            jboolean required, jboolean underAge) { \
        char ap[64], in[128], i[512], a[256], d[512], r[64]; \
        stub_log("BaconWrapper." #name " status=%d age=%d-%d source=%d access=%d rangeSource=%d change=%d " \
                 "approval=%s install=%s limits=%d changeApproval=%d ids=%s ages=%s dates=%s region=%s " \
                 "ttl=%lld cached=%lld noExpiry=%d required=%d underAge=%d", \
                 status, lower, upper, source, access, rangeSource, change, \
                 stub_str(env, approval, ap, sizeof ap), stub_str(env, installId, in, sizeof in), limits, changeApproval, \
                 obj_str(env, ids, i, sizeof i), obj_str(env, ages, a, sizeof a), obj_str(env, dates, d, sizeof d), \
                 stub_str(env, region, r, sizeof r), (long long) ttl, (long long) cached, noExpiry, required, underAge); \
    }

FAILURE_CALLBACK(onAgeAssessmentFailed)
FAILURE_CALLBACK(onAgeAssessmentRecoverableFailure)
AGE_DATA_CALLBACK(onAgeGatingDataAvailable)
AGE_DATA_CALLBACK(onUserMustBeBlockedDueToAge)
EMPTY_CALLBACK(onAgeGatingExternally)
FAILURE_CALLBACK(onSetUserAgeAnswerFailure)

FAILURE_CALLBACK(onCancelForgetUserResultFailure)
EMPTY_CALLBACK(onCancelForgetUserResultSuccess)
FAILURE_CALLBACK(onFetchForgetStatusFailure)
EMPTY_CALLBACK(onFetchForgetStatusNotScheduled)
STATUS_CALLBACK(onFetchForgetStatusScheduled)
FAILURE_CALLBACK(onForgetUserResultFailure)
INT_CALLBACK(onForgetUserResultSuccess)
STATUS_CALLBACK(onShowAccountDeletionFormIfRequiredExternally)
FAILURE_CALLBACK(onShowAccountDeletionFormIfRequiredFailure)
EMPTY_CALLBACK(onShowAccountDeletionFormIfRequiredNotRequired)
STATUS_CALLBACK(onShowAccountDeletionFormIfRequiredSuccess)

JNIEXPORT void FN(onFeatureRestrictionsAvailable)(JNIEnv *env, jobject thiz, jobjectArray ids, jintArray ages,
                                                  jobjectArray dates, jstring region, jlong ttl, jlong cached,
                                                  jboolean noExpiry) {
    char i[512], a[256], d[512], r[64];
    stub_log("BaconWrapper.onFeatureRestrictionsAvailable ids=%s ages=%s dates=%s region=%s ttl=%lld cached=%lld noExpiry=%d",
             obj_str(env, ids, i, sizeof i), obj_str(env, ages, a, sizeof a), obj_str(env, dates, d, sizeof d),
             stub_str(env, region, r, sizeof r), (long long) ttl, (long long) cached, noExpiry);
}
FAILURE_CALLBACK(onFeatureRestrictionsFailed)

CONSENT_CALLBACK(onSetupSuccess)
FAILURE_CALLBACK(onSetupFailure)
CONSENT_CALLBACK(onConsentDataSuccess)
FAILURE_CALLBACK(onConsentDataFailure)
INT_CALLBACK(onShowConsentFormIfRequiredExternally)
TYPED_CONSENT_CALLBACK(onShowConsentFormIfRequiredSuccess)
TYPED_CONSENT_FAILURE_CALLBACK(onShowConsentFormIfRequiredFailure)
INT_CALLBACK(onManageConsentFormExternally)
TYPED_CONSENT_CALLBACK(onManageConsentFormSuccess)
TYPED_CONSENT_FAILURE_CALLBACK(onManageConsentFormFailure)
FAILURE_CALLBACK(onSetUserAnswerFailure)
