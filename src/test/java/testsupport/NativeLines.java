package testsupport;

import java.util.Arrays;
import java.util.List;

/** Reads back the lines that the native stand-in library printed (stubs/native). */
public final class NativeLines {
    static {
        System.loadLibrary("cocos2dcpp");
    }

    private NativeLines() {
    }

    private static native String[] drain();

    /** The lines printed since the last call, oldest first. */
    public static List<String> take() {
        return Arrays.asList(drain());
    }
}
