/*
 * Stand-in for Play Asset Delivery's AssetPackManager (com.google.android.play.core.assetpacks, an AAR
 * served by the Play store). The "store" is a local folder, <files>/play_store_asset_packs/<pack>:
 * fetching a pack copies it to <files>/assetpacks/<pack>/assets and reports its states (pending,
 * downloading, transferring, completed, or failed when the store has no such pack) to the listeners
 * on the main looper.
 */
package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AssetPackManager {
    /** The pack is not offered by the store. */
    public static final int PACK_UNAVAILABLE = -2;

    private final File store;
    private final File installed;
    private final List<AssetPackStateUpdateListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    AssetPackManager(Context context) {
        store = new File(context.getFilesDir(), "play_store_asset_packs");
        installed = new File(context.getFilesDir(), "assetpacks");
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(AssetPackStateUpdateListener listener) {
        listeners.remove(listener);
    }

    private File assets(String pack) {
        return new File(new File(installed, pack), "assets");
    }

    /** The location of an installed pack, or null. */
    public AssetPackLocation getPackLocation(String pack) {
        File dir = assets(pack);
        return dir.isDirectory() ? new AssetPackLocation(dir.getAbsolutePath()) : null;
    }

    private static long size(File f) {
        if (f.isFile()) {
            return f.length();
        }
        long total = 0;
        File[] children = f.listFiles();
        for (File child : children == null ? new File[0] : children) {
            total += size(child);
        }
        return total;
    }

    private AssetPackState state(String pack) {
        File source = new File(store, pack);
        if (assets(pack).isDirectory()) {
            long size = size(assets(pack));
            return new AssetPackState(pack, AssetPackStatus.COMPLETED, 0, size, size);
        }
        if (source.isDirectory()) {
            return new AssetPackState(pack, AssetPackStatus.NOT_INSTALLED, 0, 0, size(source));
        }
        return new AssetPackState(pack, AssetPackStatus.FAILED, PACK_UNAVAILABLE, 0, 0);
    }

    /** The current state of each pack. */
    public Task<AssetPackStates> getPackStates(List<String> packs) {
        Map<String, AssetPackState> states = new HashMap<>();
        for (String pack : packs) {
            states.put(pack, state(pack));
        }
        return Tasks.forResult(new AssetPackStates(states));
    }

    /** Copies each pack from the store and reports its states on the way. */
    public Task<AssetPackStates> fetch(List<String> packs) {
        for (String pack : packs) {
            AssetPackState before = state(pack);
            if (before.status() != AssetPackStatus.NOT_INSTALLED) {
                report(before);
                continue;
            }
            long total = before.totalBytesToDownload();
            report(new AssetPackState(pack, AssetPackStatus.PENDING, 0, 0, total));
            report(new AssetPackState(pack, AssetPackStatus.DOWNLOADING, 0, 0, total));
            try {
                copy(new File(store, pack), assets(pack));
                report(new AssetPackState(pack, AssetPackStatus.TRANSFERRING, 0, total, total));
                report(state(pack));
            } catch (IOException e) {
                report(new AssetPackState(pack, AssetPackStatus.FAILED, PACK_UNAVAILABLE, 0, total));
            }
        }
        return getPackStates(packs);
    }

    /** The user accepts downloading over mobile data. */
    public Task<Integer> showCellularDataConfirmation(Activity activity) {
        return Tasks.forResult(Activity.RESULT_OK);
    }

    private void report(AssetPackState state) {
        main.post(() -> {
            for (AssetPackStateUpdateListener listener : listeners) {
                listener.onStateUpdate(state);
            }
        });
    }

    private static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            File[] children = from.listFiles();
            for (File child : children == null ? new File[0] : children) {
                copy(child, new File(to, child.getName()));
            }
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
