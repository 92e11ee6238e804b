/*
 * Holds the keys and default values of the native_session_start JSON object. They are used to
 * build its Remote Config default, and handleSessionStart reads the same key strings when parsing
 * it.
 */
package gallatia.orig.nativeads;

public class NativeSessionStart {
    public static final String KEY_ENABLED = "enabled";
    public static final String KEY_CAP = "cap";
    public static final String KEY_START_LEVEL = "start_level";
    public static final String KEY_PRIORITY = "priority";
    public static final String VALUE_PRIORITY_NATIVE = "native";
    public static final String VALUE_PRIORITY_CP = "cp";
    public static final int VALUE_NATIVE_SESSION_ENABLED = 1;
    public static final int VALUE_NATIVE_SESSION_DISABLED = 0;
    public static final int VALUE_DEFAULT_CAP = -1;
    public static final int VALUE_DEFAULT_START_LEVEL = -1;
}
