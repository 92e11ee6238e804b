/* Stand-in for Play Games Services v2 (SnapshotContents): the bytes of an opened saved game. */
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
    private byte[] mBytes;

    SnapshotContents(byte[] bytes) {
        mBytes = bytes;
    }

    /** Declares IOException as reading a saved game from storage can fail; the in-memory copy doesn't. */
    public byte[] readFully() throws IOException {
        return mBytes.clone();
    }

    public boolean writeBytes(byte[] content) {
        mBytes = content.clone();
        return true;
    }
}
