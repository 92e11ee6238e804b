/* Stand-in for Firebase Remote Config (FirebaseRemoteConfigValue): one parameter's value, read as a
 * string, boolean or long like Remote Config reads it. */
package com.google.firebase.remoteconfig;

import java.util.Arrays;
import java.util.List;

public class FirebaseRemoteConfigValue {
    private static final List<String> TRUE_VALUES = Arrays.asList("1", "true", "t", "yes", "y", "on");
    private static final List<String> FALSE_VALUES = Arrays.asList("0", "false", "f", "no", "n", "off", "");

    private final String mValue;

    FirebaseRemoteConfigValue(String value) {
        mValue = value;
    }

    public String asString() {
        return mValue;
    }

    public boolean asBoolean() {
        String value = mValue.trim().toLowerCase();
        if (TRUE_VALUES.contains(value)) {
            return true;
        }
        if (FALSE_VALUES.contains(value)) {
            return false;
        }
        throw new IllegalArgumentException("[" + mValue + "] cannot be converted to a boolean");
    }

    /**
     * Every value is parsed here, even an empty one, which throws; Remote Config instead gives 0
     * for a parameter that has only its static default.
     */
    public long asLong() {
        try {
            return Long.parseLong(mValue.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("[" + mValue + "] cannot be converted to a long", e);
        }
    }
}
