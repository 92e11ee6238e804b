/*
 * Stand-in for androidx.multidex (an AAR): since API 21 the platform loads every dex file of an
 * app itself, so the application base class only installs MultiDex, which has nothing to do.
 */
package androidx.multidex;

import android.app.Application;
import android.content.Context;

public class MultiDexApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
