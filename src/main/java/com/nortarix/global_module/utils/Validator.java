package com.nortarix.global_module.utils;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.Map;

public class Validator {
    /**
     * A null safe way to check if an Activity is valid and ready for use
     *
     * @param activity The Activity to check.
     * @return True if the Activity is not null, not destroyed, and not finishing.
     */
    public static boolean activityIsValid(@Nullable Activity activity) {
        // Short-circuiting keeps isDestroyed() and isFinishing() from running on null.
        // isDestroyed() needs API 17.
        return isNotNull(activity) && !activity.isDestroyed() && !activity.isFinishing();
    }

    /**
     * A null safe way to check if an Object is not null
     *
     * @param o The Object to check.
     * @return True if the Object is not null.
     */
    public static boolean isNotNull(@Nullable Object o) {
        return o != null;
    }

    /**
     * A null safe way to check if an Object is null
     *
     * @param o The Object to check.
     * @return True if the Object is null.
     */
    public static boolean isNull(@Nullable Object o) {
        return o == null;
    }

    public static boolean isValidMap(Map<?, ?> map) {
        // Returns false for both a null map and an empty map.
        return isNotNull(map) && !map.isEmpty();
    }

    /**
     * A null safe way to check if a string has any content at all
     *
     * @param str The string to check.
     * @return True if the string is not null and not empty.
     */
    public static boolean stringIsNotEmpty(@Nullable String str) {
        // Null and "" both count as empty, but whitespace such as " " counts as content.
        return !TextUtils.isEmpty(str);
    }

    /**
     * A null safe way to check if a WeakReference is null or garbage collected
     *
     * @param ref The WeakReference to check.
     * @return True if the WeakReference is not null and not garbage collected.
     */
    public static boolean weakReferenceIsValid(@Nullable WeakReference<Activity> ref) {
        // The referent can be cleared right after this returns, so callers should call get() once
        // and null-check that value.
        return isNotNull(ref) && isNotNull(ref.get());
    }
}
