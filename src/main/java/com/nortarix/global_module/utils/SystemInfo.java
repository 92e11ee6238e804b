/*
 * Classifies the device as low-end from its chipset name or its total RAM and keeps the result in
 * a static flag. isLowDevice() ORs that flag with MemoryBoss's low-memory state. The flag stays
 * false until determineDevice runs, and the RAM check happens only when the chipset is not on the
 * list.
 */
package com.nortarix.global_module.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.nortarix.global_module.Logger;
import com.nortarix.global_module.MemoryBoss;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SystemInfo {

    // The following values are compared to the Build.HARDWARE string
    private static final Set<String> LOW_SYSTEM_ON_CHIP__TYPES = Collections.unmodifiableSet(new HashSet<String>() {{
        add("MT6765");
        add("MT6761");
        add("MT6762");
        add("MT6769");
        add("MT6580");
        add("MT6737");
    }});

    private static boolean sIsLowDevice = false;

    public static void determineDevice(Context context)
    {
        Logger.logmsg(Logger.MEMORY_USAGE, "Determine if device is low");
        boolean isCurrentDeviceSocIsTooSmall;

        boolean isLowDevice = false;
        // Both sides are lowercased before the contains test, so "mt6765" in Build.HARDWARE
        // matches the "MT6765" entry.
        String currentSoc = Build.HARDWARE.toLowerCase();
        Logger.logmsg(Logger.MEMORY_USAGE, "System on chip is [%s]", currentSoc);
        for(String smallSoc: LOW_SYSTEM_ON_CHIP__TYPES) {
            if(currentSoc.contains(smallSoc.toLowerCase())) {
                Logger.logmsg(Logger.MEMORY_USAGE, "System on chip is [%s] and considered low", currentSoc);
                isLowDevice = true;
                break;
            }
        }

        if(!isLowDevice) {
            isCurrentDeviceSocIsTooSmall = isLowRamDevice(context);

            if (isCurrentDeviceSocIsTooSmall) {
                isLowDevice = true;
            }
        }

        setLowDevice(isLowDevice);

        Log.i("Gili", " currentDeviceSystemOnChip type is " + currentSoc);
    }

    public static boolean isLowDevice()
    {
        // A device that passed the hardware checks can still report low here while MemoryBoss says
        // memory is short.
        return sIsLowDevice || MemoryBoss.isLowOnMemory();
    }

    private static void setLowDevice(boolean value)
    {
        sIsLowDevice = value;
        Logger.logmsg(Logger.MEMORY_USAGE, "Setting device flag low to [%b]", sIsLowDevice);
    }

    private static boolean isLowRamDevice(Context context) {
        final int ApproximateDeviceOSSize = 500;

        ActivityManager mi = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo miInfo = new ActivityManager.MemoryInfo();
        mi.getMemoryInfo(miInfo);

        // totalMem is in bytes and is converted to MB before 500 is added. For example,
        // 1,610,612,736 bytes is 1536 MB, plus 500 gives 2036, which counts as low, whereas a
        // device reporting 1600 MB reaches 2100 and does not.
        long aproxSystemRam = (miInfo.totalMem / 1024 / 1024) + ApproximateDeviceOSSize;
        Logger.logmsg(Logger.MEMORY_USAGE, "Aprox. RAM of device including an estimate of %dmb for os is [%d]", ApproximateDeviceOSSize, aproxSystemRam);

        // System RAM of 2048 MB or less counts as low
        boolean isCurrentDeviceRamIsTooSmall = aproxSystemRam <= 2048;
        if(isCurrentDeviceRamIsTooSmall) {
            Logger.logmsg(Logger.MEMORY_USAGE, "This ram considered low");
        }
        return isCurrentDeviceRamIsTooSmall;
    }
}
