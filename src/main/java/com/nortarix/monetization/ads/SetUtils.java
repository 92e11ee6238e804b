/*
 * Builds a read-only HashSet from an array, throwing NullPointerException for null elements and
 * IllegalArgumentException for repeats, so its size always equals the array length.
 */
package com.nortarix.monetization.ads;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public abstract class SetUtils {

    public static Set unmodifiableSetOf(Object[] strings) {
        final Set result = new HashSet<>(strings.length);
        for (Object string : strings) {
            if (!result.add(Objects.requireNonNull(string))) {
                throw new IllegalArgumentException("duplicate element: " + string);
            }
        }
        return Collections.unmodifiableSet(result);
    }
}
