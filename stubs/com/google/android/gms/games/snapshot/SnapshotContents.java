/* Stand-in for Play Games Services v2 (SnapshotContents): the bytes of an opened saved game. */
package com.google.android.gms.games.snapshot;

public class SnapshotContents {
    private byte[] mBytes;

    SnapshotContents(byte[] bytes) {
        mBytes = bytes;
    }

    public byte[] readFully() {
        return mBytes.clone();
    }

    public boolean writeBytes(byte[] content) {
        mBytes = content.clone();
        return true;
    }
}
