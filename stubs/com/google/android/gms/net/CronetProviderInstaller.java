/*
 * Stand-in for Play services' CronetProviderInstaller (a device service, not rebuilt). Nothing in the
 * tree sends requests through Cronet, so there is no provider to install: the task completes successfully.
 */
package com.google.android.gms.net;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class CronetProviderInstaller {
    public static Task<Void> installProvider(Context context) {
        return Tasks.forResult(null);
    }
}
