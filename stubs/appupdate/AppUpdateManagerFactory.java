/* Stand-in for Play Core's AppUpdateManagerFactory (the tree's stripped package appupdate). */
package appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {
    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager(context);
    }
}
