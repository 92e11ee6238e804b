/*
 * Checks which packages from a fixed list are installed and reports their list positions to native
 * code through callBackIdentifyAppsEvent. The call is queued with NativeMethodsExecutorManager
 * rather than made directly. An empty array is queued when nothing matches, so each check still
 * produces a callback.
 */
package gallatia.orig.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import gallatia.orig.tools.NativeMethodsExecutorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IdentifyAppsEvent {
    /**
     * Implemented natively; it receives the matched positions as strings.
     */
    public static native void callBackIdentifyAppsEvent(Object[] result);

    public static void CheckInstalledApps(Context mainActivityContext){
        List<String> lstAppsToCheck = Arrays.asList(
                "com.amazon.mShop.android.shopping",
                "com.ebay.mobile",
                "com.grofers.customerapp",
                "com.hm",
                "net.one97.paytm",
                "com.snaps.starbucks",
                "com.trivago",
                "com.ubercab",
                "com.alibaba.aliexpresshd",
                "com.contextlogic.wish",
                "com.walmart.android",
                "com.groupon",
                "com.target.ui",
                "com.king.candycrushsaga",
                "com.playrix.gardenscapes",
                "com.playrix.gardenscapes",
                "com.moonactive.coinmaster",
                "com.moonactive.coinmaster",
                "air.com.playtika.slotomania",
                "com.zynga.livepoker"
        );

        // Collects the 1-based positions in the list above of the packages that are installed
        List<String> lstUserInstalledApps = new ArrayList<>();
        final PackageManager pm = mainActivityContext.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        // Each installed application is compared against every listed name, so the cost grows with
        // both lists.
        for (ApplicationInfo packageInfo : packages) {
            for (int i = 0; i < lstAppsToCheck.size(); i++)
            {
                String appPackageName = lstAppsToCheck.get(i);
                if (packageInfo.packageName.equals(appPackageName))
                {
                    // The position is stored as a string, e.g. "2" for the package at index 1, and
                    // the order follows the installed list, not the check list.
                    lstUserInstalledApps.add("" + (i+1));
                }
            }
        }
        // The queue gets the class name, method name and parameter types, and the payload is a
        // single Object[] argument.
        if(lstUserInstalledApps.size() > 0) NativeMethodsExecutorManager.addToQueue(IdentifyAppsEvent.class.getName(), "callBackIdentifyAppsEvent", new Class[]{Object[].class}, new Object[]{lstUserInstalledApps.toArray()});
        else NativeMethodsExecutorManager.addToQueue(IdentifyAppsEvent.class.getName(), "callBackIdentifyAppsEvent", new Class[]{Object[].class}, new Object[]{new Object[0]});
    }
}
