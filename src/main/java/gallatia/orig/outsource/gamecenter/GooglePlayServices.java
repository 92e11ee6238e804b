/*
 * Static entry points for update handling: connect does nothing, and updateApp asks the shared
 * UpdateManager to run an unforced update check on the main activity, logging whether it could.
 */
package gallatia.orig.outsource.gamecenter;

import gallatia.orig.main.GallaTiaOriginal;

import com.nortarix.global_module.Logger;

public class GooglePlayServices
{
    public static void connect()
    {
    }

    public static void updateApp()
    {
        UpdateManager updateManager = UpdateManager.getInstance();
        if (updateManager != null) {
            Logger.logmsg("acme_app_update", "Calling updateApp method from C++. Checking for update");
            updateManager.checkForUpdate(GallaTiaOriginal._activity, false);
        } else {
            Logger.logmsg("acme_app_update", "Calling updateApp method from C++ but updateManager instance is null. Can't do anything");
        }
    }
}
