/* Stand-in for Play Games Services v2 (SnapshotsClient): the signed-in player's saved games, kept in
 * memory by name. open hands out a copy to change; commitAndClose stores it; discardAndClose drops the
 * copy unsaved; delete removes it. */
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class SnapshotsClient {
    /** Status of an open without createIfNotFound for a name that holds no saved game. */
    static final int SNAPSHOT_NOT_FOUND = 26570;

    SnapshotsClient() {
    }

    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        synchronized (PlayGames.class) {
            byte[] saved = PlayGames.sSnapshots.get(name);
            if (PlayGames.sPlayer != null && saved == null && !createIfNotFound) {
                return Tasks.forException(new ApiException(SNAPSHOT_NOT_FOUND));
            }
            return PlayGames.signedIn(new DataOrConflict<>(
                    new Snapshot(new SnapshotMetadata(name), saved == null ? new byte[0] : saved.clone())));
        }
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        synchronized (PlayGames.class) {
            SnapshotMetadata metadata = snapshot.getMetadata();
            if (PlayGames.sPlayer != null) {
                try {
                    PlayGames.sSnapshots.put(metadata.getUniqueName(), snapshot.getSnapshotContents().readFully());
                } catch (IOException e) {
                    return Tasks.forException(e);
                }
            }
            return PlayGames.signedIn(metadata);
        }
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        return PlayGames.signedIn(null);
    }

    public Task<String> delete(SnapshotMetadata metadata) {
        synchronized (PlayGames.class) {
            if (PlayGames.sPlayer != null && PlayGames.sSnapshots.remove(metadata.getUniqueName()) == null) {
                return Tasks.forException(new ApiException(SNAPSHOT_NOT_FOUND));
            }
            return PlayGames.signedIn(metadata.getUniqueName());
        }
    }

    public static class DataOrConflict<T> {
        private final T mData;

        DataOrConflict(T data) {
            mData = data;
        }

        /** Null when two saves conflict; the stand-in keeps one copy, so it never is. */
        public T getData() {
            return mData;
        }
    }
}
