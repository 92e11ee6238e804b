/* Stand-in for androidx.multidex (an AAR): on API 21+ the platform loads secondary dex files itself. */
package androidx.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
